/*
 * Holds the border colours and border width of a decorated window and provides them through a
 * static composition local whose fallback is the dark default style. borderFor picks the active or
 * inactive border colour from a window state and returns it as a State.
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

/**
 * Groups colours and metrics so that one value carries the whole style through the composition
 * local.
 */
@Immutable
data class DecoratedWindowStyle(
    val colors: DecoratedWindowColors,
    val metrics: DecoratedWindowMetrics,
)

@Immutable
data class DecoratedWindowColors(
    val border: Color,
    val borderInactive: Color,
) {
    /** [border] while the window is active, else [borderInactive]. */
    @Composable
    fun borderFor(state: DecoratedWindowState): State<Color> =
        rememberUpdatedState(if (state.isActive) border else borderInactive)
}

@Immutable
data class DecoratedWindowMetrics(
    val borderWidth: Dp,
)

/**
 * Readers with no provided style get the dark default.
 */
val LocalDecoratedWindowStyle: ProvidableCompositionLocal<DecoratedWindowStyle> = staticCompositionLocalOf {
    /**
     * Runs only when a reader finds no provided value; because the local is static, changing a
     * provided value recomposes the whole provided subtree.
     */
    DecoratedWindowDefaults.darkDecoratedWindowStyle()
}
