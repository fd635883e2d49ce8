/*
 * Builds, on first access, the vector image for a pressed restore control: a faint full-size disc
 * behind two outlined shapes, a 6-unit square and an L-shaped line offset up and to the right. The
 * built image goes into a file-level cache, so later reads return that same instance.
 */
package dev.obriria.window.icons.linux.gnome

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * Null until the getter first runs; after that it holds the built image, and the getter returns it
 * without rebuilding.
 */
private var cachedRestorePressed: ImageVector? = null

public val GnomeControlButtonsIcons.RestorePressed: ImageVector
    get() {
        val current = cachedRestorePressed
        if (current != null) return current
        return ImageVector.Builder(
            name = "RestorePressed",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).apply {
            path(
                fill = SolidColor(Color.Black),
                fillAlpha = 0.1f,
                strokeAlpha = 0.1f,
                strokeLineCap = StrokeCap.Butt,
                pathFillType = PathFillType.NonZero,
            ) {
                moveTo(12.0f, 12.0f)
                // Starts at the circle's left edge: (12,12) moved by -12 in x gives (0,12).
                moveToRelative(-12.0f, 0.0f)
                // Two half-circle arcs of radius 12, to (24,12) and back to (0,12), draw the full
                // disc; a single arc whose end equals its start would draw nothing.
                arcToRelative(12.0f, 12.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = true, 24.0f, 0.0f)
                arcToRelative(12.0f, 12.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = true, -24.0f, 0.0f)
            }
            path(
                stroke = SolidColor(Color(0xFF6C707E)),
                strokeLineWidth = 1.0f,
                strokeLineCap = StrokeCap.Round,
                pathFillType = PathFillType.NonZero,
            ) {
                // Square from (8.5,9.5) to (14.5,15.5), 6 units a side; the half-unit coordinates
                // center the 1-unit stroke on lines that cover whole viewport units.
                moveTo(8.5f, 9.5f)
                verticalLineTo(15.5f)
                horizontalLineTo(14.5f)
                verticalLineTo(9.5f)
                horizontalLineTo(8.5f)
                close()
            }
            path(
                stroke = SolidColor(Color(0xFF6C707E)),
                strokeLineWidth = 1.0f,
                strokeLineCap = StrokeCap.Butt,
                pathFillType = PathFillType.NonZero,
            ) {
                // Left open, from (16.5,14) up to y 7.5 and then left to x 10, so it traces only
                // the top and right edges of a second square, the parts not behind the first.
                moveTo(16.5f, 14.0f)
                verticalLineTo(7.5f)
                horizontalLineTo(10.0f)
            }
        }.build().also { cachedRestorePressed = it }
    }
