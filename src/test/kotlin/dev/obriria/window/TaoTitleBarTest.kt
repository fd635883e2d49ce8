/*
 * Renders the Tao title bar in a Compose test rule against a TaoWindow with handle 1. Composition
 * locals supply the title info, a requested-height state and a fullscreen holder. showTitleBar
 * wraps the given state in an anonymous TaoDecoratedWindowScope and tags the bar "bar". The tests
 * check three things: the bar publishes a height of 40 and toggles maximize on a double click; a
 * drag moves the window by the drag offset only; fullscreen with the new controls hands the
 * content to the holder instead of drawing it.
 */
package dev.obriria.window

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.unit.dp
import dev.obriria.window.tao.FullscreenTitleBarHolder
import dev.obriria.window.tao.LocalFullscreenTitleBarHolder
import dev.obriria.window.tao.LocalRequestedTitleBarHeight
import dev.obriria.window.tao.TaoDecoratedWindowScope
import dev.obriria.window.tao.TaoWindow
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class TaoTitleBarTest {
    @get:Rule
    val rule = createComposeRule()

    private val window = TaoWindow(handle = 1L)
    /**
     * The state starts at -1, so a later 40 or 0 can only have been written by the title bar.
     */
    private val requestedHeight = mutableStateOf(-1f)
    private val holder = FullscreenTitleBarHolder()

    /**
     * Each call sets the rule's content, so a test calls this once and passes the state and
     * modifier it needs.
     */
    private fun showTitleBar(state: DecoratedWindowState = DecoratedWindowState.of(), modifier: Modifier = Modifier) {
        val scope = object : TaoDecoratedWindowScope {
            override val state = state
            override val window = this@TaoTitleBarTest.window
        }
        rule.setContent {
            val viewConfiguration = LocalViewConfiguration.current
            CompositionLocalProvider(
                LocalTitleBarInfo provides TitleBarInfo("Tao window", null),
                LocalRequestedTitleBarHeight provides requestedHeight,
                LocalFullscreenTitleBarHolder provides holder,
                // A long double-tap timeout keeps a slow machine from splitting a double click.
                LocalViewConfiguration provides object : ViewConfiguration by viewConfiguration {
                    override val doubleTapTimeoutMillis = 10_000L
                },
            ) {
                scope.TitleBar(modifier.testTag("bar")) { BasicText(title) }
            }
        }
    }

    @Test
    fun publishesItsHeightAndTogglesMaximizedOnDoubleClick() {
        showTitleBar()
        rule.onNodeWithText("Tao window").assertExists()
        rule.runOnIdle { assertEquals(40f, requestedHeight.value) }
        rule.onNodeWithTag("bar").performMouseInput { click() }
        // The pause keeps the two clicks apart as separate presses while staying far inside the 10
        // second double-tap timeout.
        Thread.sleep(100)
        rule.onNodeWithTag("bar").performMouseInput { click() }
        rule.runOnIdle { assertTrue(window.isMaximized) }
    }

    @Test
    fun pressAndDragMovesTheWindow() {
        showTitleBar()
        rule.onNodeWithTag("bar").performMouseInput {
            moveTo(center)
            press()
            moveBy(Offset(25f, 10f))
            release()
            moveBy(Offset(50f, 0f))
        }
        rule.waitForIdle()
        // readRect fills the array. Its first two entries match the 25 by 10 drag; the 50 px move
        // after release adds nothing.
        val rect = IntArray(4).also(window::readRect)
        assertArrayEquals(intArrayOf(25, 10, 800, 600), rect)
        assertFalse(window.isMaximized)
    }

    @Test
    fun fullscreenWithNewControlsHandsTheContentToTheHolder() {
        showTitleBar(DecoratedWindowState.of(isFullscreen = true), Modifier.newFullscreenControls())
        // The title text is not composed in the window's own bar, so its node is absent.
        rule.onNodeWithText("Tao window").assertDoesNotExist()
        rule.runOnIdle {
            assertNotNull(holder.content)
            assertEquals(40.dp, holder.titleBarHeight)
            // The bar inside the window asks for zero height, while the holder records 40 dp for
            // the content it took over.
            assertEquals(0f, requestedHeight.value)
        }
    }
}
