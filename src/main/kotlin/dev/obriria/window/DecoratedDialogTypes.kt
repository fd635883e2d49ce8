package dev.obriria.window

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.painter.Painter

/** The title and icon of a [DecoratedDialog]. */
class DialogTitleBarInfo(
    val title: String,
    val painter: Painter?,
)

/** Provides [DialogTitleBarInfo] to [DialogTitleBar]. */
val LocalDialogTitleBarInfo: ProvidableCompositionLocal<DialogTitleBarInfo> =
    compositionLocalOf {
        // There is no default, so reading this without a provider throws IllegalStateException.
        error("LocalDialogTitleBarInfo not provided, DialogTitleBar must be used in DecoratedDialog")
    }
