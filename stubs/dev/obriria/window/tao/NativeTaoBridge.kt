/*
 * Stand-ins for the JNI bridges of the native tao window host, which can't be had here. This host
 * has no NSView or HWND, and neither the Metal nor the Windows decoration library is loaded.
 */
package dev.obriria.window.tao

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

private fun notLoaded(): Nothing = throw UnsatisfiedLinkError("The native library is not loaded on this host")

object NativeTaoBridge {
    fun nativeNsViewHandle(handle: Long): Long = 0L

    fun nativeHwndHandle(handle: Long): Long = 0L
}

object NativeMetalBridge {
    fun isLoaded(): Boolean = false

    /** The menu bar's offset in points; it stays at 0 here. */
    fun menuBarOffsetFlow(nsView: Long): StateFlow<Float> = MutableStateFlow(0f)

    fun nativeApplyLargeCornerRadius(nsView: Long, enabled: Boolean): Unit = notLoaded()

    fun nativeSetNewFullscreenControls(nsView: Long, enabled: Boolean): Unit = notLoaded()

    fun nativeInstallMenuBarMonitor(nsView: Long): Unit = notLoaded()

    fun nativeSetMenuBarOffset(nsView: Long, offset: Float): Unit = notLoaded()

    fun nativeSetButtonLayoutRtl(nsView: Long, isRtl: Boolean): Unit = notLoaded()

    fun nativeUpdateFullScreenButtons(nsView: Long): Unit = notLoaded()
}

object NativeTaoWindowsDecoBridge {
    fun isLoaded(): Boolean = false

    fun nativeSetTitleBarHeight(hwnd: Long, height: Int): Unit = notLoaded()

    fun nativeCancelTitleBarTouchDrag(hwnd: Long): Unit = notLoaded()
}
