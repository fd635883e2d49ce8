package dev.obriria.window.utils.linux

import dev.obriria.window.NativeLayoutDirectionBridge
import java.util.function.Consumer

/**
 * Bridge to the native Linux button-layout observer. Observation is only
 * started and listeners are only registered on GNOME desktops.
 */
internal object LinuxButtonLayoutObserver {

    /**
     * Runs on first access to this object, so native observing starts at most once per process.
     */
    init {
        if (isGnomeDesktop()) {
            try {
                NativeLayoutDirectionBridge.nativeStartButtonLayoutObserving()
            } catch (_: UnsatisfiedLinkError) {
                // Native observer unavailable; listeners receive no updates.
            }
        }
    }

    fun registerListener(listener: Consumer<String>) {
        // On other desktops no listener is registered, so the layout keeps its initial value.
        if (!isGnomeDesktop()) return
        NativeLayoutDirectionBridge.registerButtonLayoutListener(listener)
    }

    fun removeListener(listener: Consumer<String>) {
        NativeLayoutDirectionBridge.removeButtonLayoutListener(listener)
    }
}
