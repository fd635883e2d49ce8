/*
 * Checks that LinuxButtonLayout.parse strips GNOME's quotes and trailing newline and drops unknown
 * names such as appmenu. controlsOnRight is false only when the left side has buttons and the
 * right side has none.
 */
package dev.obriria.window

import dev.obriria.window.utils.linux.LinuxButtonLayout
import dev.obriria.window.utils.linux.LinuxTitleBarButton.CLOSE
import dev.obriria.window.utils.linux.LinuxTitleBarButton.MAXIMIZE
import dev.obriria.window.utils.linux.LinuxTitleBarButton.MINIMIZE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LinuxButtonLayoutTest {
    @Test
    fun parsePutsTheControlsRightOrLeft() {
        val right = LinuxButtonLayout.parse("'appmenu:minimize,maximize,close'\n")
        assertEquals(emptyList<Any>(), right.left)
        assertEquals(listOf(MINIMIZE, MAXIMIZE, CLOSE), right.right)
        assertTrue(right.controlsOnRight)

        val left = LinuxButtonLayout.parse("close,minimize:appmenu")
        assertEquals(listOf(CLOSE, MINIMIZE), left.left)
        assertFalse(left.controlsOnRight)

        // Buttons on both sides, or none at all as with the empty string, still count as controls
        // on the right.
        assertTrue(LinuxButtonLayout.parse("close:maximize").controlsOnRight)
        assertTrue(LinuxButtonLayout.parse("").controlsOnRight)
    }
}
