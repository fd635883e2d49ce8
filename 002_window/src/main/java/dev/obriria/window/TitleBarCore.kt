package dev.obriria.window

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import dev.obriria.core.runtime.Platform
import dev.obriria.window.styling.LocalTitleBarStyle
import dev.obriria.window.styling.TitleBarStyle

private const val GRADIENT_MIDPOINT = 0.5f

internal val LocalContentColor = staticCompositionLocalOf { Color.Black }

internal val LocalControlButtonsDirection = staticCompositionLocalOf { LayoutDirection.Ltr }

@Composable
internal fun GenericTitleBarImpl(
    state: DecoratedWindowState,
    modifier: Modifier = Modifier,
    gradientStartColor: Color = Color.Unspecified,
    style: TitleBarStyle = LocalTitleBarStyle.current,
    controlButtonsDirection: LayoutDirection = LocalLayoutDirection.current,
    controlButtonsPlacementDirection: LayoutDirection = controlButtonsDirection,
    layoutPolicy: TitleBarLayoutPolicy = TitleBarLayoutPolicy.Default,
    applyTitleBar: (Dp, DecoratedWindowState) -> PaddingValues,
    onPlace: (() -> Unit)? = null,
    backgroundContent: @Composable () -> Unit = {},
    content: @Composable TitleBarScope.(DecoratedWindowState) -> Unit
) {
    val titleBarInfo = LocalTitleBarInfo.current
    val background by style.colors.backgroundFor(state)
    val density = LocalDensity.current
    // Without a gradient start color the bar is one solid fill; otherwise the gradient runs from
    // background to that color at the midpoint and back to background.
    val backgroundBrush = remember(background, gradientStartColor) {
        if (gradientStartColor == Color.Unspecified) {
            SolidColor(background)
        } else {
            // At density 2 with gradientStartX 0.dp and gradientEndX 200.dp, stops span 0..400 px
            // and the start color peaks at 200 px.
            Brush.horizontalGradient(
                colorStops = arrayOf(
                    0f to background,
                    GRADIENT_MIDPOINT to gradientStartColor,
                    1.0f to background
                ),
                startX = with(density) { style.metrics.gradientStartX.toPx() },
                endX = with(density) { style.metrics.gradientEndX.toPx() }
            )
        }
    }

    Box(
        modifier = modifier.background(backgroundBrush)
            .then(
                if (Platform.Current == Platform.MacOS) {
                    Modifier
                } else {
                    // Off macOS the title bar cannot take focus, so keyboard focus traversal does
                    // not stop on it; macOS keeps default focus handling.
                    Modifier.focusProperties { canFocus = false }
                }
            )
            .layoutId("__TITLE_BAR_CONTENT__")
            .height(style.metrics.height)
            .onSizeChanged { size ->
                // Reports the measured title bar height; the returned padding is not used here
                with(density) {
                    applyTitleBar(size.height.toDp(), state)
                }
            }
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Box stacks children in order, so background content is drawn beneath the laid-out title
        // bar content.
        backgroundContent.invoke()
        Layout(
            content = {
                CompositionLocalProvider(
                    LocalContentColor provides style.colors.content,
                    LocalControlButtonsDirection provides controlButtonsDirection
                ) {
                    // The scope exposes the title and icon from LocalTitleBarInfo to the content.
                    with(
                        TitleBarScopeImpl(
                            titleBarInfo.title,
                            titleBarInfo.icon
                        )
                    ) {
                        content(state)
                    }
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .onPlaced { onPlace?.invoke() },
            measurePolicy = rememberTitleBarMeasurePolicy(
                state,
                applyTitleBar,
                controlButtonsPlacementDirection,
                layoutPolicy,
            ),
        )
    }
}
