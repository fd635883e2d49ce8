package dev.obriria.window.utils.windows

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.painter.Painter

/**
 * The painters of the Windows caption buttons, for each button and state.
 */
@Immutable
class WindowsTitleBarIconSet(
    val closeForeground: Painter,
    val closeForegroundHover: Painter,
    val closeForegroundInactive: Painter,
    val minimizeForeground: Painter,
    val minimizeForegroundInactive: Painter,
    val maximizeForeground: Painter,
    val maximizeForegroundInactive: Painter,
    val restoreForeground: Painter,
    val restoreForegroundInactive: Painter,
    val exitFullscreenForeground: Painter,
    val exitFullscreenForegroundInactive: Painter,
)
