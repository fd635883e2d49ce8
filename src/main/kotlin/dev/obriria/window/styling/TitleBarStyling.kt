/*
 * Holds title bar styling: a style bundles colors and metrics, and a static composition local
 * hands it to composables, falling back to DecoratedWindowDefaults.darkTitleBarStyle() when
 * nothing is provided. TitleBarColors chooses its active or inactive background from
 * DecoratedWindowState.isActive on each recomposition.
 */
package dev.obriria.window.styling

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import dev.obriria.window.DecoratedWindowDefaults
import dev.obriria.window.DecoratedWindowState

@Immutable
data class TitleBarStyle(
    val colors: TitleBarColors,
    val metrics: TitleBarMetrics,
)

@Immutable
data class TitleBarColors(
    val background: Color,
    val inactiveBackground: Color,
    val content: Color,
    val inactiveContent: Color,
) {
    /** [background] while the window is active, else [inactiveBackground]. */
    @Composable
    fun backgroundFor(state: DecoratedWindowState): State<Color> =
        rememberUpdatedState(if (state.isActive) background else inactiveBackground)
}

/**
 * @property gradientStartX Where the gradient of a title bar's gradientStartColor begins.
 * @property gradientEndX Where that gradient ends.
 */
@Immutable
data class TitleBarMetrics(
    val height: Dp,
    val gradientStartX: Dp,
    val gradientEndX: Dp,
)

/**
 * Being static, providing a new style recomposes everything below the provider, not only the
 * composables that read it.
 */
val LocalTitleBarStyle: ProvidableCompositionLocal<TitleBarStyle> = staticCompositionLocalOf {
    DecoratedWindowDefaults.darkTitleBarStyle()
}
