/*
 * Builds the default dark styles. The title bar style gives separate background and content
 * colours for active and inactive states, a 40 dp height and a gradient span of 0 to 400 dp. The
 * window style gives active and inactive border colours and a 1 dp border. Each call returns a new
 * style object. These are dark styles, matching the true default of LocalIsDarkTheme.
 */
package dev.obriria.window

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import dev.obriria.window.styling.DecoratedWindowColors
import dev.obriria.window.styling.DecoratedWindowMetrics
import dev.obriria.window.styling.DecoratedWindowStyle
import dev.obriria.window.styling.TitleBarColors
import dev.obriria.window.styling.TitleBarMetrics
import dev.obriria.window.styling.TitleBarStyle

/**
 * Whether the window is drawn in a dark theme. True by default, as the default styles are dark.
 */
val LocalIsDarkTheme = staticCompositionLocalOf { true }

object DecoratedWindowDefaults {
    /**
     * The gradient span only takes effect when a gradient start colour is passed to
     * GenericTitleBarImpl. The background then blends to that colour at the midpoint and back
     * again, between x = 0 and 400 dp.
     */
    fun darkTitleBarStyle(): TitleBarStyle = TitleBarStyle(
        colors = TitleBarColors(
            background = Color(0xFF2B2D30),
            inactiveBackground = Color(0xFF3C3F41),
            content = Color(0xFFDFE1E5),
            inactiveContent = Color(0xFF8C8F94),
        ),
        metrics = TitleBarMetrics(
            height = 40.dp,
            gradientStartX = 0.dp,
            gradientEndX = 400.dp,
        ),
    )

    /**
     * The 1 dp border is drawn only when the window shows its border and is not maximized in
     * either direction.
     */
    fun darkDecoratedWindowStyle(): DecoratedWindowStyle = DecoratedWindowStyle(
        colors = DecoratedWindowColors(
            border = Color(0xFF5A5D63),
            borderInactive = Color(0xFF393B40),
        ),
        metrics = DecoratedWindowMetrics(borderWidth = 1.dp),
    )
}
