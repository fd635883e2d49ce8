/*
 * Builds an undecorated Compose dialog that draws its own background, border and corner shape to
 * suit the Linux desktop environment. DecoratedDialog opens the window and hands its content to
 * DecoratedDialogBody. The body keeps a DecoratedDialogState in Compose state, and
 * updateDialogShape refreshes it whenever the window is activated, deactivated or resized,
 * clipping the AWT window at the same time. The body also paints the AWT component tree with the
 * title bar colour. It provides the title and icon to the title bar and lays out the content with
 * DecoratedDialogMeasurePolicy.
 */
package dev.obriria.window

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeDialog
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.DialogWindowScope
import androidx.compose.ui.window.rememberDialogState
import dev.obriria.core.runtime.LinuxDesktopEnvironment
import dev.obriria.window.internal.insideBorder
import dev.obriria.window.styling.LocalDecoratedWindowStyle
import dev.obriria.window.styling.LocalTitleBarStyle
import java.awt.event.ComponentEvent
import java.awt.event.ComponentListener
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import javax.swing.SwingUtilities

/**
 * Derives the state from the dialog's active flag alone, so active and inactive are the only
 * inputs it reflects.
 */
public fun DecoratedDialogState.Companion.of(window: ComposeDialog): DecoratedDialogState {
    return DecoratedDialogState.of(window.isActive)
}

/**
 * An undecorated [DialogWindow] that draws its own border and window shape; its [content] shows
 * the title bar with [DialogTitleBar].
 */
@Composable
fun DecoratedDialog(
    onCloseRequest: () -> Unit,
    state: DialogState = rememberDialogState(),
    visible: Boolean = true,
    title: String = "Untitled",
    icon: Painter? = null,
    resizable: Boolean = true,
    enabled: Boolean = true,
    focusable: Boolean = true,
    onPreviewKeyEvent: (KeyEvent) -> Boolean = { false },
    onKeyEvent: (KeyEvent) -> Boolean = { false },
    showBorder: Boolean = true,
    content: @Composable DecoratedDialogScope.() -> Unit,
) {
    // The native frame is switched off with undecorated, so the border, shape and title bar drawn
    // by DecoratedDialogBody are all the dialog shows.
    DialogWindow(
        onCloseRequest = onCloseRequest,
        state = state,
        visible = visible,
        title = title,
        icon = icon,
        undecorated = true,
        resizable = resizable,
        enabled = enabled,
        focusable = focusable,
        onPreviewKeyEvent = onPreviewKeyEvent,
        onKeyEvent = onKeyEvent,
    ) {
        DecoratedDialogBody(title, icon, showBorder, content)
    }
}

/**
 * Runs inside the dialog window, so it reads the ComposeDialog through the scope's window.
 */
@Composable
internal fun DialogWindowScope.DecoratedDialogBody(
    title: String,
    painter: Painter?,
    hasBorder: Boolean,
    content: @Composable AwtDecoratedDialogScope.() -> Unit,
) {
    // The state is held as Compose state so that listener callbacks recompose the border colour
    // and any content reading the scope's state.
    var decoratedDialogState by remember { mutableStateOf(DecoratedDialogState.of(window)) }
    val environment = remember { LinuxDesktopEnvironment.current }

    // The effect is keyed on the window and calls updateDialogShape once before any event arrives.
    // One object serves as both window and component listener, so it is registered, and later
    // removed, under both roles. The arcs 24 and 10 are diameters, giving corner radii of 12 and 5
    // pixels. At one pixel per dp these match the Compose shapes below.
    DisposableEffect(window) {
        updateDialogShape(environment, 24f, 10f) { decoratedDialogState = it }
        val listener = object : WindowAdapter(), ComponentListener {
            override fun windowActivated(e: WindowEvent) = updateDialogShape(environment, 24f, 10f) { decoratedDialogState = it }
            override fun windowDeactivated(e: WindowEvent) = updateDialogShape(environment, 24f, 10f) { decoratedDialogState = it }
            override fun componentResized(e: ComponentEvent) = updateDialogShape(environment, 24f, 10f) { decoratedDialogState = it }
            // ComponentListener requires every member, so the unused events are left empty.
            override fun componentMoved(e: ComponentEvent) {}
            override fun componentShown(e: ComponentEvent) {}
            override fun componentHidden(e: ComponentEvent) {}
        }
        window.addWindowListener(listener)
        window.addComponentListener(listener)
        onDispose {
            window.removeWindowListener(listener)
            window.removeComponentListener(listener)
        }
    }

    val windowStyle = LocalDecoratedWindowStyle.current
    // This shape is used only for the drawn border. Its radii should stay in step with the arcs
    // passed to updateDialogShape, or the border and the clipped window edge will diverge.
    val shape = when (environment) {
        LinuxDesktopEnvironment.Gnome -> RoundedCornerShape(12.dp)
        LinuxDesktopEnvironment.KDE -> RoundedCornerShape(topStart = 5.dp, topEnd = 5.dp)
        else -> RoundedCornerShape(0.dp)
    }

    // The border colour follows the active or inactive state, so focus changes reported by the
    // listener recolour it.
    val borderModifier = if (hasBorder) {
        Modifier.insideBorder(
            width = windowStyle.metrics.borderWidth,
            color = windowStyle.colors.borderFor(decoratedDialogState.toDecoratedWindowState()).value,
            shape = shape,
        )
    } else Modifier

    // Paint every AWT component of the dialog with the title bar background
    val isWindows = remember { System.getProperty("os.name").startsWith("Windows", ignoreCase = true) }
    val titleBarBackground = LocalTitleBarStyle.current.colors.background
    
    // Reruns whenever the window or the title bar colour changes, repainting the whole component
    // tree.
    LaunchedEffect(window, titleBarBackground) {
        // The second argument keeps the alpha channel of the ARGB value.
        val awtColor = java.awt.Color(titleBarBackground.toArgb(), true)
        // The title bar counts as dark when its weighted luminance is below 0.5
        val isDark = titleBarBackground.red * 0.299f + titleBarBackground.green * 0.587f + titleBarBackground.blue * 0.114f < 0.5f
        
        // Walks the AWT component tree depth-first, setting the background on each component.
        fun applyRecursive(target: java.awt.Component) {
            target.background = awtColor
            
            // On Windows, call setTransparency through reflection where the component has it
            if (isWindows) {
                // getMethod finds only public methods that take a primitive boolean. Every failure
                // is swallowed, so components without that method are skipped and the walk
                // continues.
                try {
                    val method = target.javaClass.getMethod("setTransparency", Boolean::class.java)
                    method.invoke(target, isDark)
                } catch (_: NoSuchMethodException) {
                } catch (_: Exception) {
                }
            }

            if (target is java.awt.Container) {
                target.components.forEach { applyRecursive(it) }
            }
        }
        applyRecursive(window)
        // Runs the same pass again on the event dispatch thread, so components present by then are
        // painted too.
        SwingUtilities.invokeLater { applyRecursive(window) }
    }

    // Makes the title and icon available to title bar code that reads LocalDialogTitleBarInfo.
    CompositionLocalProvider(
        LocalDialogTitleBarInfo provides DialogTitleBarInfo(
            title = title,
            painter = painter,
        ),
    ) {
        Layout(
            content = {
                content(object : AwtDecoratedDialogScope {
                    // The getter reads the current state on each access rather than capturing it
                    // once.
                    override val state get() = decoratedDialogState
                    override val window get() = this@DecoratedDialogBody.window
                })
            },
            modifier = Modifier
                .background(titleBarBackground)
                .then(borderModifier),
            measurePolicy = DecoratedDialogMeasurePolicy,
        )
    }
}

// Refreshes the dialog state and clips the window to the corner shape of the desktop environment
private fun DialogWindowScope.updateDialogShape(
    environment: LinuxDesktopEnvironment,
    gnomeCornerArc: Float,
    kdeCornerArc: Float,
    onStateChange: (DecoratedDialogState) -> Unit,
) {
    // Publishes the fresh state before reshaping, on every call.
    onStateChange(DecoratedDialogState.of(window))
    when (environment) {
        LinuxDesktopEnvironment.Gnome -> {
            val w = window.width.toFloat()
            val h = window.height.toFloat()
            // The corner arcs are measured in window pixels, so they do not scale with the
            // window's size.
            window.shape = java.awt.geom.RoundRectangle2D.Float(0f, 0f, w, h, gnomeCornerArc, gnomeCornerArc)
        }
        // For a window 300 pixels high with arc 10, the added strip covers y from 290 to 300. It
        // squares off the bottom corners, whose rounding reaches only 5 pixels.
        LinuxDesktopEnvironment.KDE -> {
            val w = window.width.toFloat()
            val h = window.height.toFloat()
            // Rounded top corners only: the bottom strip is filled back in square
            window.shape = java.awt.geom.Area(java.awt.geom.RoundRectangle2D.Float(0f, 0f, w, h, kdeCornerArc, kdeCornerArc)).apply {
                add(java.awt.geom.Area(java.awt.geom.Rectangle2D.Float(0f, h - kdeCornerArc, w, kdeCornerArc)))
            }
        }
        else -> {}
    }
}
