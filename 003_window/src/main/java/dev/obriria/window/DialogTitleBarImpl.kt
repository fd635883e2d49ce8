package dev.obriria.window

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import dev.obriria.window.styling.LocalTitleBarStyle
import dev.obriria.window.styling.TitleBarStyle

@Composable
internal fun AwtDecoratedDialogScope.DialogTitleBarImpl(
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TitleBarStyle = LocalTitleBarStyle.current,
    direction: LayoutDirection = LocalLayoutDirection.current,
    policy: TitleBarLayoutPolicy = TitleBarLayoutPolicy.Default,
    padding: (Dp, DecoratedWindowState) -> PaddingValues,
    onClick: (() -> Unit)? = null,
    extraContent: @Composable () -> Unit = {},
    content: @Composable TitleBarScope.(DecoratedDialogState) -> Unit,
) {
    // Reads the scope's state once, so the converted window state and the value given to content
    // come from the same read.
    val state = state

    GenericTitleBarImpl(
        state = state.toDecoratedWindowState(),
        modifier = modifier,
        gradientStartColor = color,
        style = style,
        controlButtonsPlacementDirection = direction,
        layoutPolicy = policy,
        applyTitleBar = padding,
        onPlace = onClick,
        backgroundContent = extraContent,
    ) {
        // Content gets the dialog state itself, not the converted window state, with TitleBarScope
        // as receiver.
        content(this, state)
    }
}
