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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.isUnspecified
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.constrainHeight
import dev.obriria.core.runtime.Platform
import dev.obriria.window.styling.LocalTitleBarStyle
import dev.obriria.window.styling.TitleBarStyle

/**
 * Shared content + measure-and-place wiring for title-bar panes. Callers supply
 * only the frame Modifier; everything else — density, layoutId, background brush,
 * gradient, CompositionLocals, Layout call, `onPlaced` forwarding — lives here.
 *
 * @param modifier Preconfigured frame modifier.
 * @param collapseWhenEmpty When `true`, the bar lays out at 0dp height while the
 *   `Layout` content list is empty, and at the configured height once content
 *   is present.
 */
@Composable
fun GenericTitleBarImpl(
    state: DecoratedWindowState,
    modifier: Modifier = Modifier,
    gradientStartColor: Color = Color.Unspecified,
    style: TitleBarStyle = LocalTitleBarStyle.current,
    controlButtonsDirection: LayoutDirection = LocalLayoutDirection.current,
    controlButtonsPlacementDirection: LayoutDirection = controlButtonsDirection,
    layoutPolicy: TitleBarLayoutPolicy = TitleBarLayoutPolicy.Default,
    applyTitleBar: (height: Dp, state: DecoratedWindowState) -> PaddingValues,
    onPlace: (() -> Unit)? = null,
    backgroundContent: @Composable () -> Unit = {},
    collapseWhenEmpty: Boolean = false,
    content: @Composable TitleBarScope.(state: DecoratedWindowState) -> Unit,
) {
    val titleBarProperties = LocalTitleBarInfo.current
    val contentIsEmpty = remember { mutableStateOf(false) }

    val collapseModifier =
        if (collapseWhenEmpty) {
            Modifier.layout { measurable, constraints ->
                // Pin the height: measure against the configured
                // style.metrics.height and report 0 for the layout bounds
                // while the content is empty.
                val paneHeight = constraints.constrainHeight(style.metrics.height.roundToPx())
                val placeable =
                    measurable.measure(
                        constraints.copy(
                            minHeight = paneHeight,
                            maxHeight = paneHeight,
                        ),
                    )
                if (contentIsEmpty.value) {
                    layout(placeable.width, 0) {}
                } else {
                    layout(placeable.width, placeable.height) {
                        placeable.place(0, 0)
                    }
                }
            }
        } else {
            // In-flow panes occupy their normal layout space.
            Modifier.height(style.metrics.height)
        }

    // Track whether `content` emitted any composables, in the same pass the
    // measurables arrive.
    val delegate =
        rememberTitleBarMeasurePolicy(
            state = state,
            applyTitleBar = applyTitleBar,
            controlButtonsDirection = controlButtonsPlacementDirection,
            layoutPolicy = layoutPolicy,
        )
    val measurePolicy =
        if (collapseWhenEmpty) {
            // Memoise the wrapper on the delegate so recompositions don't
            // allocate a fresh `MeasurePolicy` per pass.
            remember(delegate) {
                object : MeasurePolicy {
                    override fun MeasureScope.measure(
                        measurables: List<Measurable>,
                        constraints: Constraints,
                    ): MeasureResult {
                        val isEmpty = measurables.isEmpty()
                        if (contentIsEmpty.value != isEmpty) contentIsEmpty.value = isEmpty
                        return with(delegate) { measure(measurables, constraints) }
                    }
                }
            }
        } else {
            delegate
        }

    val background by style.colors.backgroundFor(state)
    val density = LocalDensity.current
    val backgroundBrush =
        remember(background, gradientStartColor, style.metrics, density) {
            if (gradientStartColor.isUnspecified) {
                SolidColor(background)
            } else {
                Brush.horizontalGradient(
                    0f to background,
                    GRADIENT_MIDPOINT to gradientStartColor,
                    1f to background,
                    startX = with(density) { style.metrics.gradientStartX.toPx() },
                    endX = with(density) { style.metrics.gradientEndX.toPx() },
                )
            }
        }

    val titleBarModifier =
        modifier
            .background(backgroundBrush)
            .then(
                if (Platform.current == Platform.MacOS) {
                    Modifier
                } else {
                    // Windows / Linux: app-title bar — `canFocus = false` keeps it from
                    //   stealing keyboard focus on interaction.
                    Modifier.focusProperties { canFocus = false }
                },
            ).layoutId("__TITLE_BAR_CONTENT__")
            // Attached before `collapseModifier` so it reports the height that
            // modifier lays out.
            .onSizeChanged { size ->
                applyTitleBar(with(density) { size.height.toDp() }, state)
            }.then(collapseModifier)
            .fillMaxWidth()

    Box(
        modifier = titleBarModifier,
        contentAlignment = Alignment.TopStart,
    ) {
        backgroundContent()
        Layout(
            content = {
                CompositionLocalProvider(
                    LocalContentColor provides style.colors.content,
                    LocalControlButtonsDirection provides controlButtonsDirection,
                ) {
                    TitleBarScopeImpl(titleBarProperties.title, titleBarProperties.icon)
                        .content(state)
                }
            },
            modifier = Modifier.fillMaxSize().onPlaced { onPlace?.invoke() },
            measurePolicy = measurePolicy,
        )
    }
}

val LocalContentColorDefault = Color.Black

val LocalContentColor = staticCompositionLocalOf { LocalContentColorDefault }

/**
 * Controls the layout direction of title-bar control buttons.
 *
 * Separate from [LocalLayoutDirection] so the control buttons can use a different
 * direction than the content.
 */
val LocalControlButtonsDirection = staticCompositionLocalOf { LayoutDirection.Ltr }

private const val GRADIENT_MIDPOINT = 0.5f
