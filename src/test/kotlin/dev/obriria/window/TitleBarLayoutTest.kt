/*
 * Lays out GenericTitleBarImpl inside a 400 dp wide box, with applyTitleBar returning 10 dp of
 * start padding and 20 dp of end padding, and asserts where children land. Each child's alignment
 * comes from the align modifier's parent data, and start and end follow the control buttons'
 * direction. A centred child shifts aside when it would overlap the start group. Further tests
 * check three things: the gradient redraws after a style change, collapseWhenEmpty gives zero
 * height while there are no children, and TitleBarMeasurePolicy calls onPlace only after placing
 * its children.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertLeftPositionInRootIsEqualTo
import androidx.compose.ui.test.assertTopPositionInRootIsEqualTo
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class TitleBarLayoutTest {
    @get:Rule
    val rule = createComposeRule()

    private val state = DecoratedWindowState.of()

    /**
     * Each call sets the rule's content, so a test uses it once; every bar built here shares the
     * same fixed padding of 10 dp at the start and 20 dp at the end.
     */
    private fun titleBar(direction: LayoutDirection, collapseWhenEmpty: Boolean = false, content: @Composable TitleBarScope.() -> Unit) {
        rule.setContent {
            CompositionLocalProvider(LocalTitleBarInfo provides TitleBarInfo("Title", null)) {
                Box(Modifier.width(400.dp).testTag("bar")) {
                    GenericTitleBarImpl(
                        state = state,
                        controlButtonsDirection = direction,
                        applyTitleBar = { _, _ -> PaddingValues(start = 10.dp, end = 20.dp) },
                        collapseWhenEmpty = collapseWhenEmpty,
                    ) { content() }
                }
            }
        }
    }

    @Test
    fun childrenStandByAlignmentInsideThePadding() {
        titleBar(LayoutDirection.Ltr) {
            Box(Modifier.size(30.dp, 10.dp).testTag("start"))
            Box(Modifier.size(30.dp, 10.dp).align(Alignment.End).testTag("end"))
            Box(Modifier.size(30.dp, 10.dp).align(Alignment.CenterHorizontally).testTag("centre"))
        }
        // A child without align goes to the start, at the 10 dp padding; its top of 15 dp centres
        // a 10 dp child in the 40 dp bar, since (40 - 10) / 2 = 15.
        rule.onNodeWithTag("start").assertLeftPositionInRootIsEqualTo(10.dp).assertTopPositionInRootIsEqualTo(15.dp)
        // End: 400 - 20 padding - 30 width = 350.
        rule.onNodeWithTag("end").assertLeftPositionInRootIsEqualTo(350.dp)
        // (400 - 30) / 2 = 185, so the child is centred on the whole bar; centring it in the
        // padded area would give 180.
        rule.onNodeWithTag("centre").assertLeftPositionInRootIsEqualTo(185.dp)
    }

    @Test
    fun startAndEndFollowTheControlButtonsDirection() {
        titleBar(LayoutDirection.Rtl) {
            Box(Modifier.size(30.dp, 10.dp).testTag("start"))
            Box(Modifier.size(30.dp, 10.dp).align(Alignment.End).testTag("end"))
        }
        // In Rtl the start padding lies on the right, giving 400 - 10 - 30 = 360; the end child
        // sits at the 20 dp end padding on the left.
        rule.onNodeWithTag("start").assertLeftPositionInRootIsEqualTo(360.dp)
        rule.onNodeWithTag("end").assertLeftPositionInRootIsEqualTo(20.dp)
    }

    @Test
    fun centredChildrenGiveWayToTheOtherGroups() {
        titleBar(LayoutDirection.Ltr) {
            Box(Modifier.size(150.dp, 10.dp).testTag("start"))
            Box(Modifier.size(100.dp, 10.dp).align(Alignment.CenterHorizontally).testTag("centre"))
        }
        // Centred, the 100 dp child would start at 150 and overlap the start child, which ends at
        // 10 + 150 = 160, so it moves to 160.
        rule.onNodeWithTag("centre").assertLeftPositionInRootIsEqualTo(160.dp)
    }

    @Test
    fun gradientFollowsTheStyle() {
        var style by mutableStateOf(DecoratedWindowDefaults.darkTitleBarStyle())
        rule.setContent {
            CompositionLocalProvider(LocalTitleBarInfo provides TitleBarInfo("Title", null)) {
                Box(Modifier.width(400.dp).testTag("bar")) {
                    GenericTitleBarImpl(state, gradientStartColor = Color.Red, style = style, applyTitleBar = { _, _ -> PaddingValues() }) {}
                }
            }
        }
        // The gradient's middle, in the start colour, moves from 200 dp to 100 dp.
        style = style.copy(metrics = style.metrics.copy(gradientEndX = 200.dp))
        // The bar must redraw after the style change for the pixel at 100, 20 to show the start
        // colour's full red.
        assertEquals(1f, rule.onNodeWithTag("bar").captureToImage().toPixelMap()[100, 20].red, 0.01f)
    }

    @Test
    fun collapsedBarTakesNoHeightWhileEmpty() {
        var show by mutableStateOf(false)
        titleBar(LayoutDirection.Ltr, collapseWhenEmpty = true) {
            if (show) Box(Modifier.size(30.dp, 10.dp))
        }
        // With no child the collapsed bar measures 0 high; once a child appears the bar takes its
        // 40 dp height again.
        rule.onNodeWithTag("bar").assertHeightIsEqualTo(0.dp)
        show = true
        rule.onNodeWithTag("bar").assertHeightIsEqualTo(40.dp)
    }

    @Test
    fun measurePolicyCallsOnPlaceAfterPlacing() {
        var childPlaced = false
        var placedBeforeOnPlace: Boolean? = null
        rule.setContent {
            Layout(
                content = {
                    Box(
                        Modifier.size(10.dp).layout { measurable, constraints ->
                            val placeable = measurable.measure(constraints)
                            // This block runs in the placement pass, so childPlaced becomes true
                            // only when the measure policy places the child.
                            layout(placeable.width, placeable.height) {
                                childPlaced = true
                                placeable.place(0, 0)
                            }
                        },
                    )
                },
                measurePolicy = TitleBarMeasurePolicy(state, { _, _ -> PaddingValues() }, LayoutDirection.Ltr) {
                    // The callback records only whether the child's placement block had already
                    // run when the callback was called.
                    placedBeforeOnPlace = childPlaced
                },
            )
        }
        rule.waitForIdle()
        assertEquals(true, placedBeforeOnPlace)
        assertTrue(childPlaced)
    }
}
