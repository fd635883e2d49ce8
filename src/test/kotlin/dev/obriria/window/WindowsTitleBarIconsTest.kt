/*
 * Checks windowsTitleBarIcons by painting each chosen painter and the expected
 * WindowsControlButtonIcons vector into 10 dp boxes and comparing their centre pixels. Each glyph
 * is one solid square in its own colour, so equal centre colours identify the glyph. The dark set
 * must use the dark close, the inactive dark exit-fullscreen and the white hover glyphs; the light
 * set must use the plain close glyph, and the two close glyphs must differ.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import dev.obriria.window.icons.windows.CloseDark
import dev.obriria.window.icons.windows.Close
import dev.obriria.window.icons.windows.CloseFullscreenInactiveDark
import dev.obriria.window.icons.windows.CloseHover
import dev.obriria.window.icons.windows.WindowsControlButtonIcons
import dev.obriria.window.utils.windows.WindowsTitleBarIconSet
import dev.obriria.window.utils.windows.windowsTitleBarIcons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test

class WindowsTitleBarIconsTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * The paint modifier fills the 10 dp box with the painter, and the tag lets centreOf find the
     * box.
     */
    @Composable
    private fun glyph(tag: String, painter: Painter) = Box(Modifier.size(10.dp).paint(painter).testTag(tag))

    @Composable
    private fun vector(tag: String, image: ImageVector) = glyph(tag, rememberVectorPainter(image))

    /**
     * The glyph's square covers 1 to 9 of its 10 unit viewport, so the centre pixel holds the
     * glyph's fill and not the background.
     */
    private fun centreOf(tag: String) = rule.onNodeWithTag(tag).captureToImage().toPixelMap().let { it[it.width / 2, it.height / 2] }

    @Test
    fun darkGivesTheDarkGlyphs() {
        lateinit var dark: WindowsTitleBarIconSet
        lateinit var light: WindowsTitleBarIconSet
        rule.setContent {
            dark = windowsTitleBarIcons(isDark = true)
            light = windowsTitleBarIcons(isDark = false)
            Row {
                glyph("dark close", dark.closeForeground)
                vector("CloseDark", WindowsControlButtonIcons.CloseDark)
                glyph("dark exit fullscreen inactive", dark.exitFullscreenForegroundInactive)
                vector("CloseFullscreenInactiveDark", WindowsControlButtonIcons.CloseFullscreenInactiveDark)
                glyph("dark close hover", dark.closeForegroundHover)
                vector("CloseHover", WindowsControlButtonIcons.CloseHover)
                glyph("light close", light.closeForeground)
                vector("Close", WindowsControlButtonIcons.Close)
            }
        }
        assertEquals(centreOf("CloseDark"), centreOf("dark close"))
        assertEquals(centreOf("CloseFullscreenInactiveDark"), centreOf("dark exit fullscreen inactive"))
        assertEquals(centreOf("CloseHover"), centreOf("dark close hover"))
        assertEquals(centreOf("Close"), centreOf("light close"))
        // This checks the theme split directly, regardless of which vectors the checks above
        // matched.
        assertNotEquals(centreOf("dark close"), centreOf("light close"))
    }
}
