package dev.obriria.window

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * Controls the layout direction used for the window control buttons.
 *
 * Use [Auto] to match the Compose app layout direction, use [System] to follow
 * the native system direction, or force [Ltr] / [Rtl].
 */
enum class ControlButtonsDirection {
    /**
     * Use the surrounding Compose layout direction.
     */
    Auto,

    /**
     * Use the native system layout direction.
     * This keeps button order independent from whether the foreground Compose app is currently LTR or RTL.
     */
    System,

    /**
     * Use the native system layout direction; resolves the same way as [System].
     */
    SystemNative,

    /**
     * Force left-to-right ordering.
     */
    Ltr,

    /**
     * Force right-to-left ordering.
     */
    Rtl;

    /**
     * Composable because Auto reads the LocalLayoutDirection composition local, so this must be
     * called during composition.
     */
    @Composable
    fun resolve(): LayoutDirection = when (this) {
        Auto -> LocalLayoutDirection.current
        // Both variants ask the native bridge on each call rather than reading Compose state.
        System, SystemNative -> nativeSystemLayoutDirection()
        Ltr -> LayoutDirection.Ltr
        Rtl -> LayoutDirection.Rtl
    }
}

/**
 * Any answer other than RTL from the bridge maps to Ltr. This is not composable, so it can be
 * called outside composition.
 */
fun nativeSystemLayoutDirection(): LayoutDirection =
    if (NativeLayoutDirectionBridge.nativeIsRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr
