/*
 * Opens real decorated windows and a dialog through launchApplication and reads back the values
 * that title bar content captures into local variables. Each test polls with awaitUntil and then
 * cancels the application. The tests check that the title reaches the title bar and that
 * maximizing shows in its state. They also check that a minimum size enlarges WindowState and sets
 * the AWT minimum, that dragging the title bar moves the window by the pointer's travel, and that
 * a dialog title bar's active flag follows clicks between windows.
 */
package dev.obriria.window

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.awt.ComposeDialog
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.launchApplication
import java.awt.Dimension
import java.awt.Point
import java.awt.Robot
import java.awt.event.InputEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.jetbrains.skiko.MainUIDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** These open real windows, so they need a display (under Xvfb, `xvfb-run`). */
class DecoratedWindowTest {
    /**
     * The body runs on the same UI dispatcher as the windows, so captured variables are read and
     * written on one thread; the 60 second timeout fails a test whose awaited condition never
     * arrives.
     */
    private fun windowTest(body: suspend CoroutineScope.() -> Unit) = runBlocking(MainUIDispatcher) {
        withTimeout(60_000) { body() }
    }

    private suspend fun awaitUntil(condition: () -> Boolean) {
        // This polls every 20 ms. Because delay suspends, composition gets the thread between
        // checks; only the surrounding timeout ends a wait that never succeeds.
        while (!condition()) delay(20)
    }

    @Test
    fun titleBarShowsTheTitleAndStateFollowsMaximizing() = windowTest {
        var title by mutableStateOf("First")
        var shown: String? = null
        var maximized: Boolean? = null
        val windowState = WindowState()
        lateinit var window: ComposeWindow
        // launchApplication returns a Job in this scope, and cancelling that Job closes the
        // windows at the end of the test.
        val app = launchApplication {
            DecoratedWindow(onCloseRequest = {}, state = windowState, title = title) {
                window = this.window
                TitleBar { state ->
                    shown = this.title
                    maximized = state.isMaximized
                    BasicText(this.title)
                }
            }
        }
        awaitUntil { shown == "First" }
        // The title bar is drawn by Compose, so the AWT frame itself must carry no system
        // decoration.
        assertTrue(window.isUndecorated)
        title = "Second"
        // Writing the title state recomposes the title bar, which captures the new value through
        // this.title.
        awaitUntil { shown == "Second" }
        assertEquals(false, maximized)
        // Maximizing needs a window manager, such as openbox under Xvfb.
        windowState.placement = WindowPlacement.Maximized
        awaitUntil { maximized == true }
        app.cancel()
    }

    @Test
    fun minimumSizeGrowsTheStateAndBindsTheWindow() = windowTest {
        val windowState = WindowState(size = DpSize(300.dp, 200.dp))
        lateinit var window: ComposeWindow
        val app = launchApplication {
            DecoratedWindow(onCloseRequest = {}, state = windowState, minimumSize = DpSize(500.dp, 150.dp)) {
                window = this.window
            }
        }
        // runCatching absorbs the exception that the lateinit window throws when it is read before
        // the content has first composed.
        awaitUntil { runCatching { window.minimumSize == Dimension(500, 150) }.getOrDefault(false) }
        // Only the width is below the minimum, so it grows from 300 to 500; the height of 200
        // already exceeds 150 and stays.
        assertEquals(DpSize(500.dp, 200.dp), windowState.size)
        app.cancel()
    }

    @Test
    fun pressAndDragOnTheTitleBarMovesTheWindow() = windowTest {
        val windowState = WindowState(position = WindowPosition(100.dp, 100.dp))
        var shown = false
        lateinit var window: ComposeWindow
        val app = launchApplication {
            DecoratedWindow(onCloseRequest = {}, state = windowState) {
                window = this.window
                TitleBar { shown = true }
            }
        }
        awaitUntil { shown && window.isShowing }
        // This half second lets the window manager finish placing the window before its start
        // location is read.
        delay(500)
        val start = window.location
        val robot = Robot()
        // The pointer goes 20 px below the top edge and 200 px in, which falls inside the title
        // bar's height.
        robot.mouseMove(start.x + 200, start.y + 20)
        delay(200)
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK)
        delay(200)
        // Five steps of 10 by 6 px add up to the 50 by 30 travel that the assertion below expects.
        for (step in 1..5) {
            robot.mouseMove(start.x + 200 + step * 10, start.y + 20 + step * 6)
            delay(100)
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK)
        delay(500)
        // The window follows the pointer's whole travel, and stays when the pointer moves on.
        assertEquals(Point(start.x + 50, start.y + 30), window.location)
        // After release, further pointer movement must not drag the window.
        robot.mouseMove(start.x + 300, start.y + 100)
        delay(500)
        assertEquals(Point(start.x + 50, start.y + 30), window.location)
        app.cancel()
    }

    @Test
    fun dialogTitleBarShowsTheTitleAndStateFollowsActivation() = windowTest {
        var shown: String? = null
        var active: Boolean? = null
        lateinit var window: ComposeWindow
        lateinit var dialog: ComposeDialog
        val app = launchApplication {
            DecoratedWindow(onCloseRequest = {}, state = WindowState(position = WindowPosition(0.dp, 0.dp), size = DpSize(300.dp, 200.dp))) {
                window = this.window
            }
            DecoratedDialog(onCloseRequest = {}, state = DialogState(position = WindowPosition(400.dp, 300.dp)), title = "Dialog") {
                // The cast reaches the AWT dialog, whose screen position the clicks below need.
                dialog = (this as AwtDecoratedDialogScope).window
                DialogTitleBar { state ->
                    shown = title
                    active = state.isActive
                }
            }
        }
        awaitUntil { shown == "Dialog" && window.isShowing }
        // The window manager moves focus on a click, once it has taken both windows on.
        delay(500)
        val robot = Robot()
        fun click(x: Int, y: Int) {
            robot.mouseMove(x, y)
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK)
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK)
        }
        // The windows don't overlap, so this click lands inside the main window and takes focus
        // from the dialog; the next click inside the dialog brings focus back.
        click(window.x + 150, window.y + 100)
        awaitUntil { active == false }
        click(dialog.x + 100, dialog.y + 100)
        awaitUntil { active == true }
        app.cancel()
    }
}
