/*
 * Measures a title bar with the default layout policy through an adapter built once per instance.
 * It returns a result that copies the adapter's size and alignment lines but calls onPlace right
 * after the children are placed. onPlace therefore fires on every placement pass rather than on
 * measurement, and never when it is null.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

public class TitleBarMeasurePolicy(
    private val state: DecoratedWindowState,
    private val applyTitleBar: (Dp, DecoratedWindowState) -> PaddingValues,
    private val controlButtonsDirection: LayoutDirection,
    internal val onPlace: (() -> Unit)? = null,
) : MeasurePolicy {
    private val delegate = TitleBarLayoutAdapterMeasurePolicy(
        state = state,
        applyTitleBar = applyTitleBar,
        controlButtonsDirection = controlButtonsDirection,
        TitleBarLayoutPolicy.Default,
    )

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val measured = with(delegate) {
            measure(measurables, constraints)
        }

        // Wraps the delegate's result so onPlace runs after the children are placed.
        return object : MeasureResult {
            override val width: Int = measured.width
            override val height: Int = measured.height
            /**
             * Alignment lines are passed through unchanged, so parents reading them see the
             * delegate's values.
             */
            override val alignmentLines = measured.alignmentLines

            override fun placeChildren() {
                // Children are placed first so the callback runs only after they have positions.
                measured.placeChildren()
                onPlace?.invoke()
            }
        }
    }
}
