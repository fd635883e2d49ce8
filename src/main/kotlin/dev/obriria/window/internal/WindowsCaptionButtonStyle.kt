/*
 * Picks the background color of a Windows-style caption button from its hover, pressed, close and
 * dark-theme state, then animates changes between those colors. Custom colors replace the theme
 * defaults except on the close button, which always uses its own red palette. Colors are animated
 * as four float channels.
 */
package dev.obriria.window.internal

import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.DurationBasedAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.animation.core.animateValueAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color

/** Windows caption button hover/pressed colors. */
object WindowsCaptionButtonStyle {
    /**
     * Values are packed ARGB hex, with the alpha byte first.
     */
    val HoveredLight = Color(0x09000000)
    val HoveredDark = Color(0x0FFFFFFF)
    val PressedLight = Color(0x06000000)
    val PressedDark = Color(0x0AFFFFFF)
    val CloseHovered = Color(0xFFC42B1C)
    val ClosePressed = Color(0xE6C42B1C)
    val CloseIdle = Color(0x00C42B1C)

    /**
     * Durations in milliseconds.
     */
    internal const val FOREGROUND_FADE_OUT_MILLIS = 100
    internal const val BACKGROUND_FADE_OUT_MILLIS = 150
}

internal fun windowsCaptionButtonBackground(
    hovered: Boolean,
    pressed: Boolean,
    isCloseButton: Boolean,
    isDark: Boolean,
    customHoverColor: Color,
    customPressedColor: Color,
): Color {
    // Transparent acts as "no custom color", so the theme default is used instead.
    val effectivePressed = customPressedColor.takeIf { it != Color.Transparent }
        ?: if (isDark) WindowsCaptionButtonStyle.PressedDark else WindowsCaptionButtonStyle.PressedLight
    val effectiveHovered = customHoverColor.takeIf { it != Color.Transparent }
        ?: if (isDark) WindowsCaptionButtonStyle.HoveredDark else WindowsCaptionButtonStyle.HoveredLight

    // Pressed is checked before hovered, so a pressed-while-hovered button shows the pressed
    // color.
    return when {
        pressed && isCloseButton -> WindowsCaptionButtonStyle.ClosePressed
        pressed -> effectivePressed
        hovered && isCloseButton -> WindowsCaptionButtonStyle.CloseHovered
        hovered -> effectiveHovered
        // At rest the close button uses a zero-alpha version of its red, so fading in or out
        // changes only opacity.
        isCloseButton -> WindowsCaptionButtonStyle.CloseIdle
        else -> effectiveHovered.copy(alpha = 0f)
    }
}

/**
 * Animates a caption color linearly over [durationMillis], or switches instantly
 * when [useInstantAssembly] is set.
 */
@Composable
internal fun animateWindowsCaptionColor(
    targetValue: Color,
    useInstantAssembly: Boolean,
    durationMillis: Int,
): Color {
    // Snap jumps straight to the target. Tween interpolates at constant speed over the given
    // duration.
    val spec: DurationBasedAnimationSpec<Color> =
        if (useInstantAssembly) {
            snap()
        } else {
            tween(
                durationMillis = durationMillis,
                delayMillis = 0,
                easing = LinearEasing,
            )
        }
    // If the target changes mid-animation, the new animation starts from the currently shown
    // value.
    val animated by animateValueAsState(
        targetValue = targetValue,
        typeConverter = WindowsCaptionColorConverter,
        animationSpec = spec,
        label = "windowsCaptionColor",
    )
    return animated
}

/**
 * Each channel interpolates independently, so the midpoint between two colors is their per-channel
 * average. Rebuilt colors use the default sRGB space.
 */
private val WindowsCaptionColorConverter =
    TwoWayConverter<Color, AnimationVector4D>(
        convertToVector = {
            AnimationVector4D(it.red, it.green, it.blue, it.alpha)
        },
        convertFromVector = {
            Color(red = it.v1, green = it.v2, blue = it.v3, alpha = it.v4)
        },
    )
