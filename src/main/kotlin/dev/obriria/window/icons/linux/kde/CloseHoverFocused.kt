/*
 * Builds a 20-unit close control with a white cross on a filled reddish disc, creating it on first
 * access and keeping it in a file-level cache for later reads. Paths paint in the order they are
 * added, so the disc must come first or it would cover the cross.
 */
package dev.obriria.window.icons.linux.kde

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * Holds the built image after the first getter call; null before that.
 */
private var cachedCloseHoverFocused: ImageVector? = null

public val KdeControlButtonsIcons.CloseHoverFocused: ImageVector
    get() {
        val current = cachedCloseHoverFocused
        if (current != null) return current
        return ImageVector.Builder(
            name = "CloseHoverFocused",
            defaultWidth = 20.0.dp,
            defaultHeight = 20.0.dp,
            viewportWidth = 20f,
            viewportHeight = 20f,
        ).apply {
            path(
                fill = SolidColor(Color(0xFFED6E80)),
                strokeLineCap = StrokeCap.Butt,
                pathFillType = PathFillType.NonZero,
            ) {
                moveTo(10.0f, 10.0f)
                // Starts at (1,10); two arcs of radius 9, to (19,10) and back, form a full disc
                // that leaves a 1-unit margin inside the 20-unit viewport.
                moveToRelative(-9.0f, 0.0f)
                arcToRelative(9.0f, 9.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = true, 18.0f, 0.0f)
                arcToRelative(9.0f, 9.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = true, -18.0f, 0.0f)
            }
            path(
                stroke = SolidColor(Color.White),
                strokeLineWidth = 1.0f,
                strokeLineCap = StrokeCap.Round,
                pathFillType = PathFillType.NonZero,
            ) {
                moveTo(14.0f, 14.0f)
                lineTo(6.0f, 6.0f)
                moveTo(14.0f, 6.0f)
                lineTo(6.0f, 14.0f)
            }
        }.build().also { cachedCloseHoverFocused = it }
    }
