package dev.obriria.window

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

@Composable
fun rememberTitleBarMeasurePolicy(
    state: DecoratedWindowState,
    applyTitleBar: (Dp, DecoratedWindowState) -> PaddingValues,
    controlButtonsDirection: LayoutDirection,
    layoutPolicy: TitleBarLayoutPolicy,
): MeasurePolicy {
    // Keyed on all four inputs, so a new policy is built whenever any of them changes; otherwise
    // the same instance survives recomposition.
    return remember(state, applyTitleBar, controlButtonsDirection, layoutPolicy) {
        TitleBarLayoutAdapterMeasurePolicy(
            state = state,
            applyTitleBar = applyTitleBar,
            controlButtonsDirection = controlButtonsDirection,
            layoutPolicy,
        )
    }
}

/**
 * Uses the default layout policy and adds an optional callback that runs after children are
 * placed.
 */
@Composable
fun rememberTitleBarMeasurePolicy(
    state: DecoratedWindowState,
    applyTitleBar: (Dp, DecoratedWindowState) -> PaddingValues,
    controlButtonsDirection: LayoutDirection = LocalLayoutDirection.current,
    onPlace: (() -> Unit)? = null,
): MeasurePolicy {
    return remember(state, applyTitleBar, controlButtonsDirection, onPlace) {
        TitleBarMeasurePolicy(
            state = state,
            applyTitleBar = applyTitleBar,
            controlButtonsDirection = controlButtonsDirection,
            onPlace = onPlace,
        )
    }
}
