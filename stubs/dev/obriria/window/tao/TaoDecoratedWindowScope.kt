/*
 * Stand-in for the tao host's window scope, which can't be had here: the host implements it
 * around each window that it decorates.
 */
package dev.obriria.window.tao

import androidx.compose.runtime.CompositionLocalContext
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.obriria.window.DecoratedWindowScope

interface TaoDecoratedWindowScope : DecoratedWindowScope {
    val window: TaoWindow
}

/** The title bar height, in dp, that the host keeps free for the title bar. */
val LocalRequestedTitleBarHeight = staticCompositionLocalOf<MutableState<Float>> { mutableStateOf(0f) }

/** The ARGB colour that the host clears the window with, where the host asks for one. */
val LocalRequestedClearColor = staticCompositionLocalOf<MutableState<Int>?> { null }

/** Where the host shows the title bar as an overlay in fullscreen, where it does. */
val LocalFullscreenTitleBarHolder = staticCompositionLocalOf<FullscreenTitleBarHolder?> { null }

/** What the host's fullscreen overlay shows: the title bar's content with its composition locals. */
class FullscreenTitleBarHolder {
    var titleBarHeight: Dp = 0.dp

    var compositionLocalContext: CompositionLocalContext? = null

    var content: (@Composable () -> Unit)? = null
}
