/*
 * Stand-in for the JNI bridge to the native layout-direction library, which can't be had here.
 * It answers from the JVM and from gsettings instead of from native code.
 */
package dev.obriria.window

import java.awt.ComponentOrientation
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer
import kotlin.concurrent.thread

object NativeLayoutDirectionBridge {
    private val buttonLayoutListeners = CopyOnWriteArrayList<Consumer<String>>()

    /** Whether the JVM's default locale reads right to left. */
    fun nativeIsRTL(): Boolean = !ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight

    fun registerButtonLayoutListener(listener: Consumer<String>) {
        buttonLayoutListeners += listener
    }

    fun removeButtonLayoutListener(listener: Consumer<String>) {
        buttonLayoutListeners -= listener
    }

    /**
     * Watches GNOME's button layout in the background and hands each new layout string to the
     * listeners. Throws [UnsatisfiedLinkError] where gsettings isn't installed, as the missing
     * native library would.
     */
    fun nativeStartButtonLayoutObserving() {
        val process = try {
            ProcessBuilder("gsettings", "monitor", "org.gnome.desktop.wm.preferences", "button-layout").start()
        } catch (e: IOException) {
            throw UnsatisfiedLinkError("gsettings is not available: ${e.message}")
        }
        thread(isDaemon = true, name = "button-layout-observer") {
            // Each line reads `button-layout: 'appmenu:minimize,close'`.
            process.inputStream.bufferedReader().forEachLine { line ->
                val layout = line.substringAfter(':').trim()
                buttonLayoutListeners.forEach { it.accept(layout) }
            }
        }
    }
}
