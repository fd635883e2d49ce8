package dev.obriria.window.styling

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import dev.obriria.window.DecoratedWindowDefaults

/**
 * Readers with no provided style get the dark default.
 */
val LocalTitleBarStyle: ProvidableCompositionLocal<TitleBarStyle> = staticCompositionLocalOf {
    DecoratedWindowDefaults.darkTitleBarStyle()
}
