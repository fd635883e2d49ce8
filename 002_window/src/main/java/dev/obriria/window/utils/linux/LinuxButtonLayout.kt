package dev.obriria.window.utils.linux

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import dev.obriria.core.runtime.LinuxDesktopEnvironment
import java.util.function.Consumer

internal fun isGnomeDesktop(): Boolean = LinuxDesktopEnvironment.current == LinuxDesktopEnvironment.Gnome

/**
 * Returns the current window button layout from Linux system settings.
 */
@Composable
fun rememberLinuxButtonLayout(): LinuxButtonLayout {
    // Seeded by a direct read so the first composition has a layout before any change notification
    // arrives.
    val state = remember { mutableStateOf(LinuxButtonLayout.readSystem()) }
    DisposableEffect(Unit) {
        val listener = Consumer<String>{ layoutString ->
            state.value = LinuxButtonLayout.parse(layoutString)
        }
        LinuxButtonLayoutObserver.registerListener(listener)
        // Removing this exact listener instance stops updates once the composition leaves.
        onDispose { LinuxButtonLayoutObserver.removeListener(listener) }
    }
    return state.value
}
