/*
 * Builds once, then caches in a file-level variable, a 20-unit light-grey cross made of two
 * stroked diagonals with no background.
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
 * Filled by the first getter call and returned as-is by every later one.
 */
private var cachedCloseDark: ImageVector? = null

public val KdeControlButtonsIcons.CloseDark: ImageVector
    get() {
        val current = cachedCloseDark
        if (current != null) return current
        return ImageVector.Builder(
            name = "CloseDark",
            defaultWidth = 20.0.dp,
            defaultHeight = 20.0.dp,
            viewportWidth = 20f,
            viewportHeight = 20f,
        ).apply {
            path(
                stroke = SolidColor(Color(0xFFCED0D6)),
                strokeLineWidth = 1.0f,
                strokeLineCap = StrokeCap.Round,
                pathFillType = PathFillType.NonZero,
            ) {
                // Each moveTo starts a separate segment, so the diagonals (14,14)-(6,6) and
                // (14,6)-(6,14) cross at the centre (10,10) with no joining line; round caps
                // soften their ends.
                moveTo(14.0f, 14.0f)
                lineTo(6.0f, 6.0f)
                moveTo(14.0f, 6.0f)
                lineTo(6.0f, 14.0f)
            }
        }.build().also { cachedCloseDark = it }
    }
