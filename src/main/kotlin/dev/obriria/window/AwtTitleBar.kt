/*
 * Provides the title bar for decorated windows and the drag handling that moves the window while
 * the title bar is dragged. TitleBar settles the Linux padding and style once, then goes through
 * TitleBarImpl, which passes the scope's current DecoratedWindowState to GenericTitleBarImpl.
 * windowDragHandler keeps the pointer and window positions from the press in screen coordinates
 * and moves the window by the pointer's offset from them.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import dev.obriria.core.runtime.Platform
import dev.obriria.window.styling.LocalTitleBarStyle
import dev.obriria.window.styling.TitleBarStyle
import java.awt.MouseInfo
import java.awt.Window
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

/**
 * The title bar of a [DecoratedWindow]: dragging it moves the window.
 */
@Composable
fun AwtDecoratedWindowScope.TitleBar(
    modifier: Modifier = Modifier,
    gradientStartColor: Color = Color.Unspecified,
    style: TitleBarStyle = LocalTitleBarStyle.current,
    controlButtonsDirection: ControlButtonsDirection = ControlButtonsDirection.Auto,
    backgroundContent: @Composable () -> Unit = {},
    content: @Composable TitleBarScope.(DecoratedWindowState) -> Unit = { _ -> },
) {
    // On Linux both padding and style are replaced; other platforms get zero padding and the given
    // style.
    val isLinux = Platform.current == Platform.Linux
    // Read once: the KDE padding comes from the desktop's button layout.
    val padding = remember { if (isLinux) kdePaddingForButtonLayout() else PaddingValues(0.dp) }
    // The padding callback ignores height and state and returns the same remembered value each
    // time.
    TitleBarImpl(
        modifier = modifier.windowDragHandler(window),
        gradientStartColor = gradientStartColor,
        style = if (isLinux) createLinuxTitleBarStyle(style) else style,
        controlButtonsDirection = controlButtonsDirection.resolve(),
        applyTitleBar = { _, _ -> padding },
        backgroundContent = backgroundContent,
        content = content,
    )
}

@Composable
internal fun AwtDecoratedWindowScope.TitleBarImpl(
    modifier: Modifier = Modifier,
    gradientStartColor: Color = Color.Unspecified,
    style: TitleBarStyle = LocalTitleBarStyle.current,
    controlButtonsDirection: LayoutDirection = LocalLayoutDirection.current,
    layoutPolicy: TitleBarLayoutPolicy = TitleBarLayoutPolicy.Default,
    applyTitleBar: (height: Dp, state: DecoratedWindowState) -> PaddingValues,
    onPlace: (() -> Unit)? = null,
    backgroundContent: @Composable () -> Unit = {},
    content: @Composable TitleBarScope.(state: DecoratedWindowState) -> Unit,
) = GenericTitleBarImpl(
    state = state,
    modifier = modifier,
    gradientStartColor = gradientStartColor,
    style = style,
    controlButtonsDirection = controlButtonsDirection,
    layoutPolicy = layoutPolicy,
    applyTitleBar = applyTitleBar,
    onPlace = onPlace,
    backgroundContent = backgroundContent,
    content = content,
)

/**
 * Keyed on window so the gesture loop restarts if a different window is passed.
 */
internal fun Modifier.windowDragHandler(window: Window) = pointerInput(window) {
    val currentContext = currentCoroutineContext()
    awaitPointerEventScope {
        var dragging = false

        var offsetX = 0
        var offsetY = 0

        var frameX = 0
        var frameY = 0

        while (currentContext.isActive) {
            val event = awaitPointerEvent(PointerEventPass.Main)

            // Events without changes are skipped; only the first pointer drives the drag.
            val pointer = event.changes.firstOrNull() ?: continue

            when (event.type) {
                PointerEventType.Press -> {
                    // A press already consumed, for example by a control inside the title bar,
                    // does not start a drag.
                    if (!pointer.isConsumed) {
                        dragging = true

                        // Screen coordinates do not shift when the window moves under the pointer;
                        // with no pointer info the start is taken as (0, 0).
                        val location = MouseInfo.getPointerInfo()?.location
                        offsetX = location?.x ?: 0
                        offsetY = location?.y ?: 0

                        frameX = window.x
                        frameY = window.y
                    }
                }

                PointerEventType.Release -> {
                    dragging = false
                }

                // A move whose position in the window didn't change, because the window moved
                // with the pointer, comes as Unknown.
                PointerEventType.Move, PointerEventType.Unknown -> {
                    if (dragging) {
                        // A move with no pointer info is skipped, leaving the window where it is.
                        val location = MouseInfo.getPointerInfo()?.location ?: continue
                        val newX = location.x
                        val newY = location.y

                        val dx = newX - offsetX
                        val dy = newY - offsetY

                        // Press at (500, 300) with the window at (100, 50); pointer now at (520,
                        // 310) places the window at (120, 60).
                        window.setLocation(frameX + dx, frameY + dy)
                    }
                }
            }
        }
    }
}
