/*
 * Provides Linux title bar helpers. One is a style, remembered per input style, whose inactive
 * background and content colors are transparent. The other is padding that places
 * LINUX_KDE_EDGE_PADDING on the side where the system button layout puts the window controls.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import dev.obriria.core.runtime.LinuxDesktopEnvironment
import dev.obriria.window.styling.TitleBarStyle
import dev.obriria.window.utils.linux.LinuxButtonLayout

@Composable
internal fun createLinuxTitleBarStyle(style: TitleBarStyle): TitleBarStyle {
    return remember(style) {
        style.copy(
            colors = style.colors.copy(
                inactiveBackground = Color.Transparent,
                inactiveContent = Color.Transparent,
            )
        )
    }
}

internal fun kdePaddingForButtonLayout(): PaddingValues {
    // Desktops other than KDE get zero padding on every side.
    if (LinuxDesktopEnvironment.current != LinuxDesktopEnvironment.KDE) {
        return PaddingValues(0.dp)
    }
    // The system layout is read again on each call; nothing here caches it.
    val layout = LinuxButtonLayout.readSystem()
    return when {
        layout.controlsOnRight -> PaddingValues(end = LINUX_KDE_EDGE_PADDING)
        else -> PaddingValues(start = LINUX_KDE_EDGE_PADDING)
    }
}
