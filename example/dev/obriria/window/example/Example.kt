/*
 * Runs a desktop Compose application with a main decorated window, a decorated dialog and a
 * separate plain window that plays the tao host around a tao title bar. Two remembered flags at
 * application level control whether the dialog and the tao window are in composition. The buttons
 * set a flag to true, and each close request sets it back to false. Closing the main window exits
 * the application.
 */
package dev.obriria.window.example

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import dev.obriria.window.DecoratedDialog
import dev.obriria.window.DecoratedWindow
import dev.obriria.window.DecoratedWindowState
import dev.obriria.window.DialogTitleBar
import dev.obriria.window.LocalTitleBarInfo
import dev.obriria.window.TitleBar
import dev.obriria.window.TitleBarInfo
import dev.obriria.window.tao.LocalRequestedTitleBarHeight
import dev.obriria.window.tao.TaoDecoratedWindowScope
import dev.obriria.window.tao.TaoWindow

/**
 * One white text style is shared by every label and title, so all text reads on the dark and blue
 * backgrounds.
 */
private val text = TextStyle(color = Color.White)

@Composable
private fun Button(label: String, onClick: () -> Unit) {
    // The first 4 dp padding sits outside the blue background and the click area, so it acts as a
    // margin. The second 8 dp padding sits inside both, so it grows the blue, clickable area
    // around the label.
    BasicText(label, Modifier.padding(4.dp).background(Color(0xFF3574F0)).clickable(onClick = onClick).padding(8.dp), text)
}

/** Opens a decorated window, from which a decorated dialog and a tao title bar open. */
fun main() = application {
    // Setting a flag back to false drops its window from composition, and that is what closes it.
    var dialogOpen by remember { mutableStateOf(false) }
    var taoOpen by remember { mutableStateOf(false) }

    DecoratedWindow(onCloseRequest = ::exitApplication, title = "Decorated window") {
        // Here `title` and `align` come from the title bar's receiver scope.
        TitleBar { BasicText(title, Modifier.align(Alignment.CenterHorizontally), text) }
        Column {
            Button("Open a dialog") { dialogOpen = true }
            Button("Open a tao title bar") { taoOpen = true }
        }
    }

    if (dialogOpen) {
        DecoratedDialog(onCloseRequest = { dialogOpen = false }, title = "Decorated dialog") {
            DialogTitleBar { BasicText(title, Modifier.align(Alignment.CenterHorizontally), text) }
            Button("Close") { dialogOpen = false }
        }
    }

    if (taoOpen) {
        // The example does the tao host's part: the window, its scope and what the host provides.
        Window(onCloseRequest = { taoOpen = false }, title = "Tao title bar") {
            // Remembered so the same TaoWindow is used on every recomposition; the scope below and
            // the maximized label both read it.
            val taoWindow = remember { TaoWindow(handle = 1L) }
            val scope = remember {
                object : TaoDecoratedWindowScope {
                    /**
                     * `of()` with its defaults gives a state that is active and resizable and not
                     * fullscreen, minimized or maximized. It is computed once and does not follow
                     * this window.
                     */
                    override val state = DecoratedWindowState.of()
                    override val window = taoWindow
                }
            }
            // Starts at 0f and reaches the title bar through LocalRequestedTitleBarHeight. The
            // label below shows its current value.
            val requestedHeight = remember { mutableStateOf(0f) }
            // LocalTitleBarInfo has no usable default and fails if it is read without a provider,
            // so this window must provide it itself.
            CompositionLocalProvider(
                LocalTitleBarInfo provides remember { TitleBarInfo("Tao window", null) },
                LocalRequestedTitleBarHeight provides requestedHeight,
            ) {
                Column(Modifier.fillMaxSize().background(Color(0xFF1E1F22))) {
                    scope.TitleBar { BasicText(title, Modifier.align(Alignment.CenterHorizontally), text) }
                    BasicText("Requested title bar height: ${requestedHeight.value} dp", Modifier.padding(8.dp), text)
                    BasicText("Maximized (double-click the title bar): ${taoWindow.isMaximized}", Modifier.padding(8.dp), text)
                }
            }
        }
    }
}
