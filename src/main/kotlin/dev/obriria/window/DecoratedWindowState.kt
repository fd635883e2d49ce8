package dev.obriria.window

import androidx.compose.runtime.Stable

/**
 * A state object that represents the state of [DecoratedWindow].
 *
 * @property state Bit flags that define window state.
 */
@JvmInline
@Stable
value class DecoratedWindowState internal constructor(
    val state: ULong,
) {
    /** The window covers the whole screen. */
    val isFullscreen: Boolean get() = (state and Fullscreen) != 0uL

    /** The window is iconified. */
    val isMinimized: Boolean get() = (state and Minimized) != 0uL

    /** The window is maximized. */
    val isMaximized: Boolean get() = (state and Maximized) != 0uL

    /** Active state represents focused state in a window system. */
    val isActive: Boolean get() = (state and Active) != 0uL

    /** The user may resize the window. */
    val isResizable: Boolean get() = (state and Resizable) != 0uL

    companion object {
        val Fullscreen: ULong = 1uL shl 0
        val Minimized: ULong = 1uL shl 1
        val Maximized: ULong = 1uL shl 2
        val Active: ULong = 1uL shl 3
        val Resizable: ULong = 1uL shl 4

        fun of(
            isFullscreen: Boolean = false,
            isMinimized: Boolean = false,
            isMaximized: Boolean = false,
            isActive: Boolean = true,
            isResizable: Boolean = true,
        ): DecoratedWindowState = DecoratedWindowState(
            (if (isFullscreen) Fullscreen else 0uL) or
                (if (isMinimized) Minimized else 0uL) or
                (if (isMaximized) Maximized else 0uL) or
                (if (isActive) Active else 0uL) or
                (if (isResizable) Resizable else 0uL),
        )
    }
}
