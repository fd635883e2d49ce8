package dev.obriria.window.internal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowState
import java.awt.Dimension
import kotlinx.coroutines.yield

/**
 * Maximum number of yields to wait for the native window to reach the
 * target size. After this budget the minimum size is installed anyway.
 */
private const val MAX_FRAME_WAIT_ITERATIONS = 8

/**
 * On every `(state, size)` change, inflates [WindowState.size] so neither
 * dimension falls below its corresponding component of [size]. No-op when
 * [size] is `null`.
 *
 * Does not touch AWT window API — only Compose state — so it can run safely
 * during composition.
 */
@Composable
internal fun inflateToMinimumSize(state: WindowState, size: DpSize?) {
    // `remember(state, size)` runs the block during composition, once per
    // `(state, size)` pair.
    remember(state, size) {
        if (size == null) return@remember
        val currentW = state.size.width
        val currentH = state.size.height
        // Only writes state when a dimension is short. For example, 400x300 with a minimum of
        // 500x200 becomes 500x300.
        if (currentW < size.width || currentH < size.height) {
            state.size = DpSize(
                width = maxOf(currentW, size.width),
                height = maxOf(currentH, size.height),
            )
        }
    }
}

/**
 * Sets the AWT window's minimum size to [size] once the window has grown to
 * at least that size, or after [MAX_FRAME_WAIT_ITERATIONS] yields at the
 * latest. No-op when [size] is `null`.
 */
@Composable
internal fun FrameWindowScope.InstallMinimumSizeAfterCentering(size: DpSize?) {
    if (size == null) return
    // Keyed on window and size, so the wait restarts when either changes.
    LaunchedEffect(window, size) {
        // Dp values are truncated to whole AWT units with no density scaling, so 300.7.dp becomes
        // 300.
        val targetWidth = size.width.value.toInt()
        val targetHeight = size.height.value.toInt()
        var framesWaited = 0
        while (framesWaited < MAX_FRAME_WAIT_ITERATIONS) {
            // Stops waiting as soon as both dimensions reach the target, so at most 8 yields pass
            // before installing.
            if (window.width >= targetWidth && window.height >= targetHeight) break
            yield()
            framesWaited++
        }
        // Runs whether or not the target size was reached.
        window.minimumSize = Dimension(targetWidth, targetHeight)
    }
}
