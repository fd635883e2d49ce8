/*
 * Draws a tao window's title bar and connects its Compose state to native window decoration on
 * macOS, Windows and Linux. BasicTitleBar checks the caller's modifier for marker elements and
 * runs native effects keyed on the window and its fullscreen state. It builds a root modifier that
 * adds window dragging and double-press maximizing, then renders GenericTitleBarImpl either in
 * place or through a fullscreen overlay holder. A height callback writes the requested height back
 * and picks content padding through titleBarPadding. titleBarHitTestLoop moves the window by the
 * pointer's travel in screen coordinates since the press.
 */
package dev.obriria.window

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentCompositionLocalContext
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import dev.obriria.core.runtime.LinuxDesktopEnvironment
import dev.obriria.core.runtime.Platform
import dev.obriria.window.styling.LocalTitleBarStyle
import dev.obriria.window.styling.TitleBarStyle
import dev.obriria.window.tao.LocalFullscreenTitleBarHolder
import dev.obriria.window.tao.LocalRequestedClearColor
import dev.obriria.window.tao.LocalRequestedTitleBarHeight
import dev.obriria.window.tao.NativeMetalBridge
import dev.obriria.window.tao.NativeTaoBridge
import dev.obriria.window.tao.NativeTaoWindowsDecoBridge
import dev.obriria.window.tao.TaoDecoratedWindowScope
import dev.obriria.window.tao.TaoWindow
import dev.obriria.window.utils.linux.rememberLinuxButtonLayout
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

internal val LINUX_KDE_EDGE_PADDING = 4.dp
/**
 * Evaluated once when this file's top-level properties are initialized, not on each call to
 * titleBarPadding.
 */
private val isLinuxKde = Platform.current == Platform.Linux && LinuxDesktopEnvironment.current == LinuxDesktopEnvironment.KDE
/**
 * Duration of the tween that slides the macOS title bar with the menu bar offset.
 */
private const val MENU_BAR_ANIMATION_MS = 200

@Composable
fun DecoratedWindowScope.TitleBar(
    modifier: Modifier = Modifier,
    gradientStartColor: Color = Color.Unspecified,
    style: TitleBarStyle = LocalTitleBarStyle.current,
    controlButtonsDirection: ControlButtonsDirection = ControlButtonsDirection.Auto,
    backgroundContent: @Composable () -> Unit = {},
    content: @Composable TitleBarScope.(DecoratedWindowState) -> Unit = { _ -> },
) {
    // Same as BasicTitleBar, except that the layout policy is fixed to
    // TitleBarLayoutPolicy.Default.
    BasicTitleBar(
        modifier = modifier,
        gradientStartColor = gradientStartColor,
        style = style,
        controlButtonsDirection = controlButtonsDirection,
        layoutPolicy = TitleBarLayoutPolicy.Default,
        backgroundContent = backgroundContent,
        content = content,
    )
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun DecoratedWindowScope.BasicTitleBar(
    modifier: Modifier = Modifier,
    gradientStartColor: Color = Color.Unspecified,
    style: TitleBarStyle = LocalTitleBarStyle.current,
    controlButtonsDirection: ControlButtonsDirection = ControlButtonsDirection.Auto,
    layoutPolicy: TitleBarLayoutPolicy = TitleBarLayoutPolicy.Default,
    backgroundContent: @Composable () -> Unit = {},
    content: @Composable TitleBarScope.(DecoratedWindowState) -> Unit = { _ -> },
) {
    // The cast throws ClassCastException if the scope is not a TaoDecoratedWindowScope.
    val window = (this as TaoDecoratedWindowScope).window
    val state = state
    // Holder for the title bar height. The height callback writes it when rendering in place, and
    // the overlay path sets it to 0.
    val fullscreenRequestedHeight = LocalRequestedTitleBarHeight.current
    // Both flags come from scanning the caller's modifier chain for the marker objects declared at
    // the end of the file.
    val newFullscreenControls = hasNewFullscreenControls(modifier)
    val hasLargeCornerRadius = hasMacOSLargeCornerRadius(modifier)
    val isCurrentlyMacOs = Platform.current == Platform.MacOS

    // Applied once per window, after composition. A native view handle of 0 means there is no
    // view, so nothing is called.
    if (isCurrentlyMacOs && hasLargeCornerRadius) {
        LaunchedEffect(window) {
            val nsView = NativeTaoBridge.nativeNsViewHandle(window.handle)
            if (nsView != 0L && NativeMetalBridge.isLoaded()) {
                NativeMetalBridge.nativeApplyLargeCornerRadius(nsView, true)
            }
        }
    }

    val isFullscreenWithNewControls = isCurrentlyMacOs && newFullscreenControls && state.isFullscreen

    // The onDispose closure captures the flag from the composition that started the effect. When
    // newFullscreenControls changes from true to false, disposal still sees true and switches the
    // native controls off.
    DisposableEffect(window, newFullscreenControls) {
        if (isCurrentlyMacOs && newFullscreenControls && NativeMetalBridge.isLoaded()) {
            val nsView = NativeTaoBridge.nativeNsViewHandle(window.handle)
            if (nsView != 0L) {
                NativeMetalBridge.nativeSetNewFullscreenControls(nsView, true)
            }
        }
        onDispose {
            if (isCurrentlyMacOs && newFullscreenControls && NativeMetalBridge.isLoaded()) {
                val nsView = NativeTaoBridge.nativeNsViewHandle(window.handle)
                if (nsView != 0L) {
                    NativeMetalBridge.nativeSetNewFullscreenControls(nsView, false)
                }
            }
        }
    }

    // Installs the native menu bar monitor when entering fullscreen with the new controls. The
    // empty onDispose does not remove it.
    DisposableEffect(window, isFullscreenWithNewControls) {
        if (isFullscreenWithNewControls && NativeMetalBridge.isLoaded()) {
            val nsView = NativeTaoBridge.nativeNsViewHandle(window.handle)
            if (nsView != 0L) {
                NativeMetalBridge.nativeInstallMenuBarMonitor(nsView)
            }
        }
        onDispose { }
    }

    // Read during composition. Off macOS the value is 0L, and the remembered flow is rebuilt only
    // when the handle changes.
    val nsView = if (isCurrentlyMacOs) NativeTaoBridge.nativeNsViewHandle(window.handle) else 0L
    val menuBarOffsetFlow = remember(nsView) { NativeMetalBridge.menuBarOffsetFlow(nsView) }
    val menuBarOffsetPt by menuBarOffsetFlow.collectAsState()
    // The target is the flow's point value as dp, and only in fullscreen with the new controls;
    // otherwise it is 0. For example, an emitted 24 animates the offset from 0 to 24 dp over 200
    // ms.
    val menuBarOffset by animateDpAsState(
        if (isFullscreenWithNewControls) menuBarOffsetPt.dp else 0.dp,
        animationSpec = tween(MENU_BAR_ANIMATION_MS),
    )

    // On macOS, after each successful composition, the background color is pushed into the
    // requested clear color holder. If that holder is null, the safe call skips the write.
    val titleBarBackground by style.colors.backgroundFor(state)
    if (isCurrentlyMacOs) {
        val clearColorState = LocalRequestedClearColor.current
        SideEffect {
            clearColorState?.value = titleBarBackground.toArgb()
        }
    }

    // Pass the animated menu bar offset to the native side (macOS only).
    LaunchedEffect(menuBarOffset, isCurrentlyMacOs) {
        // The effect relaunches for every animated value, so the native side receives each
        // intermediate offset, not just the final one.
        if (isCurrentlyMacOs && NativeMetalBridge.isLoaded()) {
            val nsView = NativeTaoBridge.nativeNsViewHandle(window.handle)
            if (nsView != 0L) {
                NativeMetalBridge.nativeSetMenuBarOffset(nsView, menuBarOffset.value)
            }
        }
    }

    // Off Linux the value is null, which titleBarPadding treats as zero padding.
    val linuxLayoutInfo = if (Platform.current == Platform.Linux) rememberLinuxButtonLayout() else null
    val resolvedControlDirection = controlButtonsDirection.resolve()
    val controlDirectionIsRtl = resolvedControlDirection == LayoutDirection.Rtl

    if (Platform.current == Platform.MacOS) {
        // Tells the native side whether to lay out the traffic light buttons for right-to-left.
        LaunchedEffect(window, controlDirectionIsRtl) {
            val nsView = NativeTaoBridge.nativeNsViewHandle(window.handle)
            if (nsView != 0L && NativeMetalBridge.isLoaded()) {
                NativeMetalBridge.nativeSetButtonLayoutRtl(nsView, controlDirectionIsRtl)
            }
        }
    }

    val viewConfiguration = LocalViewConfiguration.current
    // Kept across recompositions. It starts at 0, so the first press is far beyond the double-tap
    // timeout and never toggles.
    var lastPress by remember { mutableLongStateOf(0L) }
    val baseModifier = if (isCurrentlyMacOs) {
        // While the menu bar pushes the title bar down, it is also drawn above its siblings.
        Modifier.offset(y = menuBarOffset).zIndex(if (menuBarOffset > 0.dp) 1f else 0f)
    } else {
        Modifier
    }
    // The press listener runs on the Final pass, after children have had the Main pass. An
    // unconsumed press therefore means no child handled it, and titleBarHitTestLoop consumes
    // nothing itself.
    val rootModifier = baseModifier
        .then(modifier)
        .titleBarHitTestHandler(window)
        .onPointerEvent(
            eventType = PointerEventType.Press,
            pass = PointerEventPass.Final,
        ) {
            // Presses in fullscreen never toggle maximization.
            if (state.isFullscreen) return@onPointerEvent
            // Touch counts as a primary press only on Linux.
            val isPrimaryOrTouch = currentEvent.button == PointerButton.Primary ||
                (Platform.current == Platform.Linux && currentEvent.changes.any { it.type == PointerType.Touch })
            // A second unconsumed press within the double-tap window toggles maximization.
            if (isPrimaryOrTouch && currentEvent.changes.any { !it.isConsumed }) {
                val now = System.currentTimeMillis()
                // For example, with a window of 40..300 ms, presses 150 ms apart toggle, while
                // presses 20 ms apart do not.
                if (now - lastPress in viewConfiguration.doubleTapMinTimeMillis..viewConfiguration.doubleTapTimeoutMillis) {
                    window.isMaximized = !window.isMaximized
                    // After toggling, this also ends any Windows native touch drag that started on
                    // the title bar.
                    window.cancelWindowsTitleBarTouchDrag()
                }
                // Updated on every qualifying press, including the one that toggles. Presses at 0,
                // 150 and 300 ms therefore toggle twice.
                lastPress = now
            }
        }

    // In fullscreen on Windows/Linux the title bar is rendered through the fullscreen overlay holder.
    val fullscreenHolder = LocalFullscreenTitleBarHolder.current
    // All four conditions must hold. Otherwise the title bar renders in place.
    val useFullscreenOverlay = newFullscreenControls &&
        state.isFullscreen &&
        (Platform.current == Platform.Windows || Platform.current == Platform.Linux) &&
        fullscreenHolder != null

    // Wrapped in a lambda so the same rendering can run inline or be handed to the overlay holder.
    val titleBarRendering: @Composable () -> Unit = {
        GenericTitleBarImpl(
            state,
            rootModifier,
            gradientStartColor,
            style,
            resolvedControlDirection,
            resolvedControlDirection,
            layoutPolicy,
            { measuredHeight: Dp, titleBarState: DecoratedWindowState ->
                if (!useFullscreenOverlay) {
                    // Only the in-place path writes the measured height. The overlay path writes 0
                    // in its SideEffect instead.
                    fullscreenRequestedHeight.value = measuredHeight.value
                }
                titleBarPadding(
                    measuredHeight,
                    titleBarState.isFullscreen,
                    resolvedControlDirection == LayoutDirection.Rtl,
                    linuxLayoutInfo?.controlsOnRight,
                )
            },
            {
                // In macOS fullscreen, this callback asks the native side to refresh its
                // fullscreen buttons.
                if (isCurrentlyMacOs && state.isFullscreen && NativeMetalBridge.isLoaded()) {
                    val nsView = NativeTaoBridge.nativeNsViewHandle(window.handle)
                    if (nsView != 0L) {
                        NativeMetalBridge.nativeUpdateFullScreenButtons(nsView)
                    }
                }
            },
            backgroundContent,
        ) { titleBarState ->
            content(titleBarState)
        }
    }

    if (useFullscreenOverlay) {
        // Captured so the overlay content sees the same composition locals as this title bar.
        val ctx = currentCompositionLocalContext
        // Runs after every successful recomposition and composes nothing here. The holder receives
        // the height from the style metrics and the rendering lambda.
        SideEffect {
            fullscreenRequestedHeight.value = 0f
            fullscreenHolder.titleBarHeight = style.metrics.height
            fullscreenHolder.compositionLocalContext = ctx
            fullscreenHolder.content = titleBarRendering
        }
    } else {
        titleBarRendering()
    }

    // Windows: pass the title bar height to the native decoration (0 while the overlay is used).
    if (Platform.current == Platform.Windows) {
        val density = LocalDensity.current
        // Converted with the current density. For example, 40 dp at density 1.5 gives 60 px.
        val titleBarHeightPx = with(density) { style.metrics.height.roundToPx() }
        // Relaunched when the window, the overlay flag or the pixel height changes. The native
        // margin is 0 while the overlay is used.
        LaunchedEffect(window, useFullscreenOverlay, titleBarHeightPx) {
            if (!NativeTaoWindowsDecoBridge.isLoaded()) return@LaunchedEffect
            val hwnd = NativeTaoBridge.nativeHwndHandle(window.handle)
            if (hwnd == 0L) return@LaunchedEffect
            val margin = if (useFullscreenOverlay) 0 else titleBarHeightPx
            NativeTaoWindowsDecoBridge.nativeSetTitleBarHeight(hwnd, margin)
        }
    }
}

/**
 * Returns the padding that keeps title bar content clear of the native control buttons.
 *
 * - **macOS**: Inset on the side where the traffic light buttons are located; a fixed inset in fullscreen.
 * - **Linux KDE**: Small edge padding on the side where the native controls are.
 * - **Linux (other)** / **Windows**: No padding needed.
 */
fun titleBarPadding(
    measuredHeight: Dp,
    isFullscreen: Boolean,
    controlIsRtl: Boolean,
    linuxControlsOnRight: Boolean?,
): PaddingValues {
    // For example, on macOS outside fullscreen with a height of 28 dp, the inset is 68 dp at the
    // start (left-to-right) or the end (right-to-left). In fullscreen it is always 80 dp.
    return when (Platform.current) {
        Platform.MacOS -> {
            val insetDp = if (isFullscreen) MAC_FULLSCREEN_BUTTONS_INSET else macTrafficLightInset(measuredHeight)
            if (controlIsRtl) {
                PaddingValues(end = insetDp)
            } else {
                PaddingValues(start = insetDp)
            }
        }
        Platform.Linux -> {
            // Outside KDE, or when the button layout is unknown, no padding is applied.
            if (!isLinuxKde || linuxControlsOnRight == null) {
                PaddingValues(0.dp)
            } else if (linuxControlsOnRight) {
                PaddingValues(end = LINUX_KDE_EDGE_PADDING)
            } else {
                PaddingValues(start = LINUX_KDE_EDGE_PADDING)
            }
        }
        else -> PaddingValues(0.dp)
    }
}

/**
 * Calculates the inset needed to clear the macOS traffic light buttons.
 *
 * The button size scales down for title bars shorter than 28 dp; the margin is
 * half the title bar height, capped at 20 dp.
 */
private fun macTrafficLightInset(height: Dp): Dp {
    val h = height.value
    // Examples: h = 40 gives scale 1 and margin 20, so 80 dp. h = 20 gives scale about 0.714 and
    // margin 10, so about 48.6 dp. h = 0 gives 0.
    val scale = minOf(h / 28f, 1f)
    val margin = minOf(h / 2f, 20f)
    // The width is a margin on each side plus two scaled 20-unit button widths.
    val totalWidth = 2f * margin + 2f * scale * 20f
    return totalWidth.dp
}

@Suppress("ModifierFactoryExtensionFunction")
fun Modifier.titleBarHitTestHandler(window: TaoWindow): Modifier =
    pointerInput(window) {
        // Captured outside awaitPointerEventScope so the loop checks the pointerInput coroutine
        // for cancellation.
        val ctx = currentCoroutineContext()
        awaitPointerEventScope {
            titleBarHitTestLoop(coroutineContext = ctx, window = window)
        }
    }

/**
 * The tao window's counterpart of `windowDragHandler`: an unconsumed press on the bare title bar
 * starts a drag, each move while pressed moves the window by the pointer's travel since the press,
 * and release ends it.
 */
internal suspend fun AwaitPointerEventScope.titleBarHitTestLoop(coroutineContext: CoroutineContext, window: TaoWindow) {
    // The buffers are reused across events rather than allocated for each one. Only indices 0 and
    // 1 of the rect are read here.
    val rect = IntArray(WINDOW_RECT_COMPONENT_COUNT)
    val frame = IntArray(WINDOW_RECT_COMPONENT_COUNT)
    val pressPoint = IntArray(SCREEN_POINT_COMPONENT_COUNT)
    val point = IntArray(SCREEN_POINT_COMPONENT_COUNT)
    var dragging = false

    // The pointer's position is relative to the window, which moves while dragging, so it is
    // turned into a point on the screen through the window's current rect.
    fun screenPoint(change: PointerInputChange, out: IntArray) {
        // Reads the window's current position on every call, because the window moves during a
        // drag.
        window.readRect(rect)
        out[0] = rect[0] + change.position.x.roundToInt()
        out[1] = rect[1] + change.position.y.roundToInt()
    }

    // The loop ends only when the pointerInput coroutine is cancelled.
    while (coroutineContext.isActive) {
        val event = awaitPointerEvent(PointerEventPass.Main)
        // Only the first change is used, so additional pointers are ignored.
        val pointer = event.changes.firstOrNull() ?: continue
        when (event.type) {
            // A press that a child consumed does not start a drag. frame holds the window's
            // position at the press.
            PointerEventType.Press -> if (!pointer.isConsumed) {
                dragging = true
                window.readRect(frame)
                screenPoint(pointer, pressPoint)
            }

            // A move whose position in the window didn't change, because the window moved with
            // the pointer, comes as Unknown.
            PointerEventType.Move, PointerEventType.Unknown -> if (dragging) {
                screenPoint(pointer, point)
                // For example, window at (100, 50), press at screen (130, 60), pointer now at
                // (180, 90): the window moves to (150, 80).
                window.setPosition(frame[0] + point[0] - pressPoint[0], frame[1] + point[1] - pressPoint[1])
            }

            // Release ends the drag. Other event types are ignored.
            PointerEventType.Release -> dragging = false
        }
    }
}

/**
 * On Windows, where the Windows decoration library is loaded, asks it to end this window's touch
 * drag; elsewhere nothing.
 */
fun TaoWindow.cancelWindowsTitleBarTouchDrag() {
    if (Platform.current == Platform.Windows && NativeTaoWindowsDecoBridge.isLoaded()) {
        val hwnd = NativeTaoBridge.nativeHwndHandle(handle)
        // A handle of 0 means no native window, so nothing is called.
        if (hwnd != 0L) NativeTaoWindowsDecoBridge.nativeCancelTitleBarTouchDrag(hwnd)
    }
}

/**
 * A singleton marker element. hasNewFullscreenControls detects it by equality anywhere in the
 * chain, so adding it twice has the same effect as adding it once.
 */
private object NewFullscreenControlsMarker : Modifier.Element

private object MacOSLargeCornerRadiusMarker : Modifier.Element

/** Asks for macOS's new fullscreen controls, and on Windows and Linux for the fullscreen overlay. */
fun Modifier.newFullscreenControls(): Modifier = this then NewFullscreenControlsMarker

/** Asks for macOS's large window corner radius. */
fun Modifier.macOSLargeCornerRadius(): Modifier = this then MacOSLargeCornerRadiusMarker

/**
 * any walks every element of the chain, so the marker is found wherever the caller placed it.
 */
fun hasNewFullscreenControls(modifier: Modifier): Boolean = modifier.any { it == NewFullscreenControlsMarker }

fun hasMacOSLargeCornerRadius(modifier: Modifier): Boolean = modifier.any { it == MacOSLargeCornerRadiusMarker }

/**
 * Sizes of the reused rect and screen point buffers in titleBarHitTestLoop.
 */
private const val WINDOW_RECT_COMPONENT_COUNT = 4
private const val SCREEN_POINT_COMPONENT_COUNT = 2
/**
 * Fixed macOS content inset used in fullscreen instead of macTrafficLightInset.
 */
private val MAC_FULLSCREEN_BUTTONS_INSET = 80.dp
