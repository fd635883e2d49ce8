/*
 * Builds the title bar for a decorated dialog. The public entry reads the dialog's title and icon
 * from a composition local and republishes them as title-bar info. It also makes the bar a drag
 * handle for the window, then hands off to an internal version. That version adapts the dialog
 * state to the shared window title-bar implementation.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import dev.obriria.window.styling.LocalTitleBarStyle
import dev.obriria.window.styling.TitleBarStyle

/**
 * The title bar of a [DecoratedDialog]: it shows the dialog's title and icon, and dragging it moves
 * the dialog.
 */
@Composable
fun DecoratedDialogScope.DialogTitleBar(
    modifier: Modifier = Modifier,
    gradientStartColor: Color = Color.Unspecified,
    style: TitleBarStyle = LocalTitleBarStyle.current,
    backgroundContent: @Composable () -> Unit = {},
    content: @Composable TitleBarScope.(DecoratedDialogState) -> Unit = { _ -> },
) {
    // Throws ClassCastException if this scope is not the one that DecoratedDialog gives.
    val window = (this as AwtDecoratedDialogScope).window
    val dialogInfo = LocalDialogTitleBarInfo.current
    // Keyed on title and painter, so a new info object is made only when one of them changes.
    val info = remember(dialogInfo.title, dialogInfo.painter) { TitleBarInfo(dialogInfo.title, dialogInfo.painter) }
    CompositionLocalProvider(LocalTitleBarInfo provides info) {
        // Dialog title bars ask for no padding, whatever height and window state are passed to
        // applyTitleBar.
        DialogTitleBarImpl(
            modifier = modifier.windowDragHandler(window),
            gradientStartColor = gradientStartColor,
            style = style,
            applyTitleBar = { _, _ -> PaddingValues(0.dp) },
            backgroundContent = backgroundContent,
            content = content,
        )
    }
}

/**
 * Bridges a dialog to the generic title bar, which works on DecoratedWindowState, while content
 * still receives the DecoratedDialogState.
 */
@Composable
internal fun AwtDecoratedDialogScope.DialogTitleBarImpl(
    modifier: Modifier = Modifier,
    gradientStartColor: Color = Color.Unspecified,
    style: TitleBarStyle = LocalTitleBarStyle.current,
    controlButtonsPlacementDirection: LayoutDirection = LocalLayoutDirection.current,
    layoutPolicy: TitleBarLayoutPolicy = TitleBarLayoutPolicy.Default,
    applyTitleBar: (Dp, DecoratedWindowState) -> PaddingValues,
    onPlace: (() -> Unit)? = null,
    backgroundContent: @Composable () -> Unit = {},
    content: @Composable TitleBarScope.(DecoratedDialogState) -> Unit,
) {
    // Reads the scope's state once, so the converted copy and the value given to content come from
    // the same read.
    val state = state

    GenericTitleBarImpl(
        state = state.toDecoratedWindowState(),
        modifier = modifier,
        gradientStartColor = gradientStartColor,
        style = style,
        controlButtonsPlacementDirection = controlButtonsPlacementDirection,
        layoutPolicy = layoutPolicy,
        applyTitleBar = applyTitleBar,
        onPlace = onPlace,
        backgroundContent = backgroundContent,
    ) {
        // Content runs with the generic bar's TitleBarScope as receiver and gets the dialog state,
        // not the converted window state.
        content(this, state)
    }
}
