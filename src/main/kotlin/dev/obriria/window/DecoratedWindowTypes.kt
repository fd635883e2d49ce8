package dev.obriria.window

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.painter.Painter

/**
 * The title and icon that a title bar shows. Both are Compose state, so the window body updates
 * them in place.
 */
class TitleBarInfo(title: String, icon: Painter?) {
    var title: String by mutableStateOf(title)

    var icon: Painter? by mutableStateOf(icon)
}

/** Provides [TitleBarInfo] to [TitleBar]. */
val LocalTitleBarInfo: ProvidableCompositionLocal<TitleBarInfo> =
    compositionLocalOf {
        error("LocalTitleBarInfo not provided, TitleBar must be used in DecoratedWindow")
    }
