package dev.obriria.window

import androidx.compose.ui.unit.LayoutDirection

/**
 * Ltr is the fallback whenever the native bridge does not report right-to-left.
 */
actual fun nativeSystemLayoutDirection(): LayoutDirection =
    if (NativeLayoutDirectionBridge.nativeIsRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr
