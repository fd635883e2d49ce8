/*
 * Stacks a decorated dialog's children. Those tagged with the title-bar ids are measured first and
 * placed at the top. Their combined height is taken off the space given to every other child,
 * which is placed just below them. No state is kept between passes.
 */
package dev.obriria.window

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.offset

/**
 * [MeasurePolicy] for a decorated dialog.
 *
 * Places the title bar at the top, the title bar border below it, and the remaining content
 * below both.
 */
internal object DecoratedDialogMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // With no children, the dialog takes the smallest size the constraints allow.
        if (measurables.isEmpty()) {
            return layout(constraints.minWidth, constraints.minHeight) {}
        }

        val titleBars = measurables.filter {
            it.layoutId == "__TITLE_BAR_CONTENT__"
        }
        check(titleBars.size <= 1) { "Dialog can have only one title bar" }
        val titleBar = titleBars.firstOrNull()
        val titleBarBorder = measurables.firstOrNull {
            it.layoutId == "__TITLE_BAR_BORDER__"
        }
        // Zero minimums let the title bar and border keep their natural height rather than being
        // stretched to fill the dialog.
        val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
        val titleBarPlaceable = titleBar?.measure(looseConstraints)
        val titleBarHeight = titleBarPlaceable?.height ?: 0
        val titleBarBorderPlaceable = titleBarBorder?.measure(looseConstraints)
        val titleBarBorderHeight = titleBarBorderPlaceable?.height ?: 0

        // Everything not tagged as part of the title bar is content placed below it.
        val placeables = mutableListOf<Placeable>()
        for (measurable in measurables) {
            // An untagged child's null id prints as "null", so it counts as content. Any id with
            // this prefix is skipped, even one that was not picked above.
            if (!measurable.layoutId.toString().startsWith("__TITLE_BAR_")) {
                placeables.add(
                    measurable.measure(
                        looseConstraints.offset(
                            vertical = -titleBarHeight - titleBarBorderHeight
                        )
                    )
                )
            }
        }

        return layout(constraints.maxWidth, constraints.maxHeight) {
            titleBarPlaceable?.placeRelative(0, 0)
            titleBarBorderPlaceable?.placeRelative(0, titleBarHeight)

            // For example, a 40 px title bar and a 1 px border cut the content's height limit by
            // 41 and put the content at y = 41.
            val top = titleBarHeight + titleBarBorderHeight
            for (placeable in placeables) {
                placeable.placeRelative(0, top)
            }
        }
    }
}
