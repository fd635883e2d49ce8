/*
 * Builds title bar measure policies. Each factory is remembered per key set and returns either an
 * adapter over a pluggable TitleBarLayoutPolicy or the TitleBarMeasurePolicy wrapper. The adapter
 * asks applyTitleBar for padding at the offered maximum height. It then tags each measurable with
 * the alignment from its parent data and hands the list to the layout policy. The default policy
 * fills the bar from both edges inward: start children first, then end children, then the centred
 * group in whatever room is left, with offsets mirrored for right-to-left.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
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
    // The policy is rebuilt only when a key changes, so passing a fresh applyTitleBar lambda on
    // each composition recreates it every time.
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
 * Uses the default layout through TitleBarMeasurePolicy. The direction falls back to the ambient
 * layout direction.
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

/**
 * A title bar child with the alignment that [TitleBarScope.align] gave it.
 */
interface TitleBarLayoutChild {
    val measurable: Measurable
    val alignment: Alignment.Horizontal
}

/**
 * Measures and places the children of a title bar inside [padding]. Start and end are taken in
 * [controlButtonsDirection].
 */
fun interface TitleBarLayoutPolicy {
    fun MeasureScope.measure(
        children: List<TitleBarLayoutChild>,
        constraints: Constraints,
        padding: PaddingValues,
        controlButtonsDirection: LayoutDirection,
    ): MeasureResult

    companion object {
        /**
         * Start-aligned children from the start, end-aligned ones from the end, centred ones in the
         * middle as far as the two groups leave room; all vertically centred.
         */
        val Default = TitleBarLayoutPolicy { children, constraints, padding, direction ->
            val width = constraints.maxWidth
            // Width and height are the maximums offered, so the bar always takes all the space it
            // is given.
            val height = constraints.maxHeight
            val top = padding.calculateTopPadding().roundToPx()
            // Clamped to zero so that padding taller than the bar cannot produce negative child
            // constraints.
            val innerHeight = (height - top - padding.calculateBottomPadding().roundToPx()).coerceAtLeast(0)
            // Offsets from the start edge: the free room lies between these two.
            var start = padding.calculateStartPadding(direction).roundToPx()
            // End is also an offset from the start edge: a width of 400 with end padding 72 gives
            // 328.
            var end = width - padding.calculateEndPadding(direction).roundToPx()
            // Each child gets only the room still free when it is measured, so the group order
            // (start, end, centred) decides which children shrink first.
            fun measure(child: TitleBarLayoutChild) =
                child.measurable.measure(Constraints(maxWidth = (end - start).coerceAtLeast(0), maxHeight = innerHeight))

            val placed = mutableListOf<Pair<Placeable, Int>>()
            children.filter { it.alignment == Alignment.Start }.forEach { child ->
                val placeable = measure(child)
                placed += placeable to start
                start += placeable.width
            }
            // Stacked inward from the end, so the first end child in the list sits at the outer
            // edge.
            children.filter { it.alignment == Alignment.End }.forEach { child ->
                val placeable = measure(child)
                end -= placeable.width
                placed += placeable to end
            }
            // Any alignment other than Start or End, such as CenterHorizontally, joins the centred
            // group.
            val centred = children.filter { it.alignment != Alignment.Start && it.alignment != Alignment.End }
                .map { measure(it) }
            val centredWidth = centred.sumOf { it.width }
            // The group aims for the bar's true middle, is pulled back so it ends by end, and is
            // then pushed so it begins at start, with start winning. For width 400, end 328 and
            // centred width 200, start 100 gives x 100, but start 180 gives x 180, which overruns
            // end.
            var x = ((width - centredWidth) / 2).coerceAtMost(end - centredWidth).coerceAtLeast(start)
            centred.forEach { placeable ->
                placed += placeable to x
                x += placeable.width
            }

            layout(width, height) {
                placed.forEach { (placeable, offset) ->
                    val left = if (direction == LayoutDirection.Ltr) offset else width - offset - placeable.width
                    // Integer division rounds an odd remainder toward the top.
                    placeable.place(left, top + (innerHeight - placeable.height) / 2)
                }
            }
        }
    }
}

/**
 * Gets the padding from [applyTitleBar] at the measured height, pairs each child with its
 * alignment and lets [layoutPolicy] measure and place them.
 */
internal class TitleBarLayoutAdapterMeasurePolicy(
    private val state: DecoratedWindowState,
    private val applyTitleBar: (Dp, DecoratedWindowState) -> PaddingValues,
    private val controlButtonsDirection: LayoutDirection,
    private val layoutPolicy: TitleBarLayoutPolicy,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // The padding depends on the height offered, converted to Dp.
        val padding = applyTitleBar(constraints.maxHeight.toDp(), state)
        val children = measurables.map {
            // A child without horizontal-alignment parent data is treated as Start.
            TitleBarLayoutChildImpl(it, it.parentData as? Alignment.Horizontal ?: Alignment.Start)
        }
        return with(layoutPolicy) { measure(children, constraints, padding, controlButtonsDirection) }
    }
}
