package dev.obriria.window.utils.linux

import dev.obriria.window.NativeLayoutDirectionBridge
import java.util.function.Consumer

object LinuxButtonLayoutObserver {
    init {
        if (isGnomeDesktop()) {
            // A missing native library is ignored, so the layout stays at its initial read.
            try {
                NativeLayoutDirectionBridge.nativeStartButtonLayoutObserving()
            } catch (_: UnsatisfiedLinkError) {
            }
        }
    }

    fun registerListener(listener: Consumer<String>) {
        // On other desktops, registering does nothing.
        if (!isGnomeDesktop()) return
        NativeLayoutDirectionBridge.registerButtonLayoutListener(listener)
    }

    fun removeListener(listener: Consumer<String>) {
        NativeLayoutDirectionBridge.removeButtonLayoutListener(listener)
    }
}
