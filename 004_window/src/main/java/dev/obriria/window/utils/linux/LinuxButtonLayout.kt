package dev.obriria.window.utils.linux

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import dev.obriria.core.runtime.LinuxDesktopEnvironment
import java.util.function.Consumer

internal fun isGnomeDesktop(): Boolean =
    LinuxDesktopEnvironment.current == LinuxDesktopEnvironment.Gnome

/**
 * Returns the current Linux title bar [LinuxButtonLayout], initially read from
 * the system via [LinuxButtonLayout.readSystem].
 *
 * The result is remembered across recompositions and updated whenever the
 * native button-layout observer reports a new value.
 */
@Composable
fun rememberLinuxButtonLayout(): LinuxButtonLayout {
    // The system layout is read only once, when this call enters composition.
    val state = remember { mutableStateOf(LinuxButtonLayout.readSystem()) }

    // The Unit key registers the listener once and removes it when leaving composition.
    DisposableEffect(Unit) {
        val listener = Consumer<String> { value ->
            state.value = LinuxButtonLayout.parse(value)
        }
        LinuxButtonLayoutObserver.registerListener(listener)
        onDispose { LinuxButtonLayoutObserver.removeListener(listener) }
    }

    // Reading the state here recomposes callers on each reported change.
    return state.value
}
