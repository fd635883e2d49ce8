package dev.obriria.window

import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.window.FrameWindowScope

internal interface AwtDecoratedWindowScope :
    FrameWindowScope,
    DecoratedWindowScope {
    /**
     * Narrows window to ComposeWindow, so AWT frame calls need no cast.
     */
    override val window: ComposeWindow
}
