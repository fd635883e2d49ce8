/*
 * Builds an undecorated Compose window that draws its own border, corner shape and background, and
 * gives its content a scope exposing the AWT window and a live DecoratedWindowState.
 * DecoratedWindow applies the minimum size, opens the Window and hands off to DecoratedWindowBody.
 * That body registers AWT listeners whose callbacks all go through updateWindowShape.
 * updateWindowShape refreshes the shared state, decides whether the window counts as maximized,
 * and sets or clears the AWT window shape for GNOME or KDE. The Compose border reads the same
 * state and uses a matching rounded shape, so border and AWT clip agree while the window is not
 * maximized.
 */
package dev.obriria.window

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.rememberWindowState
import androidx.compose.runtime.CompositionLocalProvider
import dev.obriria.core.runtime.LinuxDesktopEnvironment
import dev.obriria.window.internal.InstallMinimumSizeAfterCentering
import dev.obriria.window.internal.inflateToMinimumSize
import dev.obriria.window.internal.insideBorder
import dev.obriria.window.styling.LocalDecoratedWindowStyle
import dev.obriria.window.styling.LocalTitleBarStyle
import java.awt.Component
import java.awt.ComponentOrientation
import java.awt.Container
import java.awt.Desktop
import java.awt.Frame
import java.awt.event.ComponentEvent
import java.awt.event.ComponentListener
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.awt.geom.Area
import java.awt.geom.Rectangle2D
import java.awt.geom.RoundRectangle2D
import java.beans.PropertyChangeListener
import java.util.Locale
import javax.swing.SwingUtilities

/** AWT/JVM-specific scope extending the platform-agnostic [DecoratedWindowScope]. */
interface AwtDecoratedWindowScope : DecoratedWindowScope {
    /** The [ComposeWindow] managed by the anchor [FrameWindowScope]. */
    val window: ComposeWindow
}

/** Creates a [DecoratedWindowState] from the current AWT window state. */
fun DecoratedWindowState.Companion.of(window: ComposeWindow): DecoratedWindowState {
    // Fullscreen and maximized both come from placement, so at most one of them is true for a
    // given snapshot.
    return of(
        isFullscreen = window.placement == WindowPlacement.Fullscreen,
        isMinimized = window.isMinimized,
        isMaximized = window.placement == WindowPlacement.Maximized,
        isActive = window.isActive,
        isResizable = window.isResizable,
    )
}

/**
 * An undecorated [Window] that draws its own border and window shape; its [content] shows the
 * title bar with [TitleBar]. The window never gets smaller than [minimumSize].
 */
@Composable
fun DecoratedWindow(
    onCloseRequest: () -> Unit,
    state: WindowState = rememberWindowState(),
    visible: Boolean = true,
    title: String = "Untitled",
    icon: Painter? = null,
    resizable: Boolean = true,
    enabled: Boolean = true,
    focusable: Boolean = true,
    alwaysOnTop: Boolean = false,
    onPreviewKeyEvent: (KeyEvent) -> Boolean = { false },
    onKeyEvent: (KeyEvent) -> Boolean = { false },
    minimumSize: DpSize? = null,
    showBorder: Boolean = true,
    content: @Composable AwtDecoratedWindowScope.() -> Unit,
) {
    // Runs on the WindowState before Window opens with it; the in-window
    // InstallMinimumSizeAfterCentering covers the size limit once the window exists.
    inflateToMinimumSize(state, minimumSize)
    Window(
        onCloseRequest = onCloseRequest,
        state = state,
        visible = visible,
        title = title,
        icon = icon,
        undecorated = true,
        resizable = resizable,
        enabled = enabled,
        focusable = focusable,
        alwaysOnTop = alwaysOnTop,
        onPreviewKeyEvent = onPreviewKeyEvent,
        onKeyEvent = onKeyEvent,
    ) {
        // Runs first inside the window content, before the decorated body is composed.
        InstallMinimumSizeAfterCentering(minimumSize)
        DecoratedWindowBody(title, icon, showBorder, onCloseRequest, content)
    }
}

@Composable
internal fun FrameWindowScope.DecoratedWindowBody(
    title: String,
    icon: Painter?,
    showBorder: Boolean,
    onCloseRequest: () -> Unit = {},
    content: @Composable AwtDecoratedWindowScope.() -> Unit,
) {
    // Holds a snapshot of the AWT window; updateWindowShape replaces it on every listener
    // callback, and both the border and the content scope read it.
    val decoratedWindowState = remember { mutableStateOf(DecoratedWindowState.of(window)) }
    // Also set when the window is maximized on one axis only or nearly fills the screen, which
    // DecoratedWindowState alone does not report.
    val isMaximizedInAnyDirection = remember { mutableStateOf(false) }
    // The quit handler is installed once per window, so it calls through this to reach the latest
    // onCloseRequest instead of the one from the first composition.
    val currentOnCloseRequest by rememberUpdatedState(onCloseRequest)

    // Detect Linux DE
    val linuxDE = remember { LinuxDesktopEnvironment.current }

    // AWT arc sizes are corner diameters: 24 gives a 12 corner radius, and the Compose shape below
    // halves them to match.
    val cornerArc = 24f
    val kdeCornerArc = 10f

    // Keyed on window so listeners are added once per window and all removed together in
    // onDispose.
    DisposableEffect(window) {
        // The listener writes this and update() reads it, so both see the same value across
        // callbacks.
        var currentState = window.extendedState
        // Every callback funnels here, so state, maximized flag and shape are always recomputed
        // together.
        fun update() {
            updateWindowShape(
                this@DecoratedWindowBody,
                currentState,
                linuxDE,
                cornerArc,
                kdeCornerArc,
                decoratedWindowState,
                isMaximizedInAnyDirection,
            )
        }

        // Initial update
        update()

        val listener =
            object : WindowAdapter(), ComponentListener {
                // Activation changes feed the active flag, which the border colour depends on.
                override fun windowActivated(e: WindowEvent?) = update()

                override fun windowDeactivated(e: WindowEvent?) = update()

                override fun windowIconified(e: WindowEvent?) = update()

                override fun windowDeiconified(e: WindowEvent?) = update()

                // Only this callback carries the new extended state, so it is stored before
                // update() for later callbacks to reuse.
                override fun windowStateChanged(e: WindowEvent) {
                    currentState = e.newState
                    update()
                }

                // The AWT shape is built from width and height, so it must be rebuilt on every
                // resize.
                override fun componentResized(e: ComponentEvent?) = update()

                override fun componentMoved(e: ComponentEvent?) {}

                override fun componentShown(e: ComponentEvent?) {}

                override fun componentHidden(e: ComponentEvent?) {}
            }
        window.addWindowListener(listener)
        window.addWindowStateListener(listener)
        window.addComponentListener(listener)

        val propListener =
            PropertyChangeListener { _ ->
                // Resizable property changed
                update()
            }
        // isResizable is part of DecoratedWindowState, and changing it fires no window or
        // component event.
        window.addPropertyChangeListener("resizable", propListener)

        // Route system quit requests to the latest onCloseRequest instead of quitting directly.
        val quitHandlerInstalled = installSystemQuitHandler { currentOnCloseRequest() }

        onDispose {
            window.removeWindowListener(listener)
            window.removeWindowStateListener(listener)
            window.removeComponentListener(listener)
            window.removePropertyChangeListener("resizable", propListener)
            // Clears the handler only if this window installed it, since Desktop may be
            // unsupported on this platform.
            if (quitHandlerInstalled) {
                Desktop.getDesktop().setQuitHandler(null)
            }
        }
    }

    // ── Decoration metrics ──────────────────────────────────────────────────
    val style = LocalDecoratedWindowStyle.current

    val windowShape: Shape =
        when (linuxDE) {
            // Twelve on every corner, half of the 24 arc used for the AWT shape.
            LinuxDesktopEnvironment.Gnome -> {
                RoundedCornerShape(cornerArc.dp / 2f)
            }

            // Top corners 5 (half of 10), bottom corners square, matching the AWT shape that fills
            // in the bottom band.
            LinuxDesktopEnvironment.KDE -> {
                RoundedCornerShape(
                    kdeCornerArc.dp / 2f,
                    kdeCornerArc.dp / 2f,
                    0.dp,
                    0.dp,
                )
            }

            else -> {
                // Other desktops get no AWT shape, so the border stays rectangular.
                RoundedCornerShape(0.dp)
            }
        }

    // Compose-drawn border around the full window edge
    val windowModifier =
        if (
            showBorder &&
            !decoratedWindowState.value.isMaximized &&
            !isMaximizedInAnyDirection.value
        ) {
            // Border only while not maximized by either test, because the AWT shape is cleared
            // then and the window meets the screen edges.
            Modifier.insideBorder(
                style.metrics.borderWidth,
                style.colors.borderFor(decoratedWindowState.value).value,
                windowShape,
            )
        } else {
            Modifier
        }

    val direction = remember {
        // Read once from the default locale; title bar content laid out under this follows that
        // direction.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight) LayoutDirection.Ltr else LayoutDirection.Rtl
    }

    // Case-insensitive prefix check on the OS name.
    val isWindows = remember { System.getProperty("os.name").startsWith("Windows", true) }
    val titleBarBackground = LocalTitleBarStyle.current.colors.background
    // Re-runs when the window or the title bar background changes, repainting every AWT component
    // behind the Compose content.
    LaunchedEffect(window, titleBarBackground) {
        // true keeps the alpha channel of the Compose colour.
        val bgColor = java.awt.Color(titleBarBackground.toArgb(), true)
        // Weighted brightness below one half counts as dark; for pure blue (0, 0, 1) it is 0.114,
        // so dark.
        val isDark = titleBarBackground.red * 0.299f + titleBarBackground.green * 0.587f + titleBarBackground.blue * 0.114f < 0.5f

        fun applyRecursive(component: Component) {
            component.background = bgColor
            if (isWindows) {
                try {
                    // Looked up by reflection on each component; components without a public
                    // setTransparency(boolean) throw and are skipped by the catches below.
                    val method = component.javaClass.getMethod("setTransparency", java.lang.Boolean.TYPE)
                    method.invoke(component, isDark)
                } catch (e: NoSuchMethodException) {
                    // Ignore if method doesn't exist
                } catch (e: Exception) {
                    // Ignore
                }
            }
            // Walks the whole AWT component tree below the window.
            if (component is Container) {
                component.components.forEach(::applyRecursive)
            }
        }
        applyRecursive(window)
        // A second pass on the event thread reaches any components that exist only by then.
        SwingUtilities.invokeLater { applyRecursive(window) }
    }

    // ── Title bar info ──────────────────────────────────────────────────────
    val info =
        remember {
            // Created once per window; the effects below push later title and icon changes into
            // this same object, which the title bar reads through LocalTitleBarInfo.
            TitleBarInfo(title, icon)
        }

    // Update title/icon when params change
    LaunchedEffect(title) {
        info.title = title
    }
    LaunchedEffect(icon) { info.icon = icon }

    CompositionLocalProvider(
        LocalTitleBarInfo provides info,
        LocalLayoutDirection provides direction,
    ) {
        Layout(
            {
                val scopeOfDecoratedWindow =
                    object : AwtDecoratedWindowScope {
                        // A getter, not a copy, so each read inside content returns the latest
                        // snapshot and tracks the MutableState.
                        override val state: DecoratedWindowState
                            get() = decoratedWindowState.value

                        override val window: ComposeWindow
                            get() = this@DecoratedWindowBody.window
                    }
                // Shown by the Layout's measure policy.
                scopeOfDecoratedWindow.content()
            },
            modifier = Modifier.background(titleBarBackground).then(windowModifier),
            measurePolicy = DecoratedDialogMeasurePolicy,
        )
    }
}

/**
 * Returns true only when a handler was actually set, so the caller knows whether to clear it on
 * dispose.
 */
private fun installSystemQuitHandler(onCloseRequest: () -> Unit): Boolean =
    try {
        if (
            Desktop.isDesktopSupported() &&
            Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER)
        ) {
            Desktop.getDesktop().setQuitHandler { _, response ->
                onCloseRequest()
                // The quit request is cancelled; whether the app closes is left to onCloseRequest.
                response.cancelQuit()
            }
            true
        } else {
            false
        }
    } catch (_: UnsupportedOperationException) {
        // Treated like an unsupported action: nothing installed.
        false
    }

private fun updateWindowShape(
    scope: FrameWindowScope,
    currentState: Int,
    linuxDE: LinuxDesktopEnvironment,
    cornerArc: Float,
    kdeCornerArc: Float,
    state: MutableState<DecoratedWindowState>,
    isMaximizedInAnyDirection: MutableState<Boolean>,
) {
    val newState = DecoratedWindowState.of(scope.window)
    state.value = newState
    // MAXIMIZED_BOTH has both axis bits, so a window maximized only horizontally or only
    // vertically also counts.
    val isMaximizedByState = currentState and Frame.MAXIMIZED_BOTH != 0
    // Detect maximized state by window bounds coverage (handles compositor-driven maximize)
    val isMaximizedByBounds = scope.window.graphicsConfiguration?.let { gc ->
        scope.window.height >= gc.bounds.height * 0.9 || scope.window.width >= gc.bounds.width * 0.9
    } ?: false

    // On a 1920x1080 screen, a window 1000 high is at least 972 (0.9 of 1080) and counts as
    // maximized even if its width is small; with no graphics configuration the bounds test is
    // false.
    isMaximizedInAnyDirection.value = newState.isMaximized || isMaximizedByState || isMaximizedByBounds

    // When true, each branch below sets a null shape, leaving the window a plain rectangle.
    val clip = (newState.isFullscreen || isMaximizedInAnyDirection.value)

    when (linuxDE) {
        LinuxDesktopEnvironment.Gnome -> {
            // GNOME: round all 4 corners.
            scope.window.shape =
                if (clip) {
                    null
                } else {
                    RoundRectangle2D.Float(
                        0f,
                        0f,
                        scope.window.width.toFloat(),
                        scope.window.height.toFloat(),
                        cornerArc,
                        cornerArc,
                    )
                }
        }

        LinuxDesktopEnvironment.KDE -> {
            // KDE: round top corners only; bottom is square.
            // Build the shape in two parts: a rounded-rect for the whole window,
            // then add a plain rectangle over the bottom band so those
            // corners are not carved out.
            scope.window.shape =
                if (clip) {
                    null
                } else {
                    val w = scope.window.width.toFloat()
                    val h = scope.window.height.toFloat()
                    val top =
                        Area(
                            RoundRectangle2D.Float(0f, 0f, w, h, kdeCornerArc, kdeCornerArc),
                        )
                    // A band as tall as the arc over the bottom edge covers both bottom corners,
                    // whose rounding reaches only half the arc upward; for an 800x600 window it
                    // spans y 590 to 600.
                    val bottom = Area(Rectangle2D.Float(0f, h - kdeCornerArc, w, kdeCornerArc))
                    top.add(bottom)
                    top
                }
        }

        else -> {}
    }
}
