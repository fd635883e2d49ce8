/*
 * Draws a border strictly inside a composable's bounds, painted over its content and clipped to
 * its shape. The stroke is centered on whatever path it follows, so each outline kind is shrunk by
 * half the stroke width before drawing. The clip keeps any leftover edge pixels inside the shape.
 */
package dev.obriria.window.internal

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Draws a border that lies entirely inside the element's bounds.
 */
internal fun Modifier.insideBorder(
    width: Dp = 1.dp,
    color: Color,
    shape: Shape = RectangleShape,
): Modifier =
    drawWithContent {
        // Content is drawn first so the border sits on top of it.
        drawContent()
        val strokePx = width.toPx()
        // A zero or negative width, or a transparent color, would draw nothing visible, so the
        // work is skipped.
        if (strokePx <= 0f || color == Color.Transparent) return@drawWithContent
        // When the bounds are no wider or taller than the stroke, the inset rectangle would have
        // zero or negative size, so nothing is drawn.
        if (size.width <= strokePx || size.height <= strokePx) return@drawWithContent

        // Inset is half the stroke. With a 2px stroke the path sits 1px in, and the stroke then
        // spans from the edge to 2px inward.
        val stroke = Stroke(width = strokePx)
        val inset = strokePx / 2f
        val outline = shape.createOutline(size, layoutDirection, this)
        val clipPath = Path().also { it.addOutline(outline) }

        // Clipping to the unshrunk outline trims any antialiased or corner overflow that would
        // fall outside the shape.
        clipPath(clipPath) {
            when (outline) {
                is Outline.Rectangle -> {
                    // With 100x40 bounds and a 2px stroke this draws a 98x38 rectangle at (1,1),
                    // so the stroke covers 0..100 by 0..40 exactly.
                    drawRect(
                        color = color,
                        topLeft = Offset(inset, inset),
                        size = Size(size.width - strokePx, size.height - strokePx),
                        style = stroke,
                    )
                }
                is Outline.Rounded -> {
                    // Each corner radius is reduced by the inset so the inner curve stays
                    // concentric with the outer shape.
                    val source = outline.roundRect
                    // The stroke is centered on the path, so inset it by half its width to keep it inside the bounds.
                    val insetRoundRect = RoundRect(
                        left = source.left + inset,
                        top = source.top + inset,
                        right = source.right - inset,
                        bottom = source.bottom - inset,
                        topLeftCornerRadius = source.topLeftCornerRadius.shrinkCorner(inset),
                        topRightCornerRadius = source.topRightCornerRadius.shrinkCorner(inset),
                        bottomRightCornerRadius = source.bottomRightCornerRadius.shrinkCorner(inset),
                        bottomLeftCornerRadius = source.bottomLeftCornerRadius.shrinkCorner(inset),
                    )
                    val insetPath = Path().also { it.addRoundRect(insetRoundRect) }
                    drawPath(path = insetPath, color = color, style = stroke)
                }
                is Outline.Generic -> {
                    // For an arbitrary path the shape is rebuilt at the smaller size and then
                    // shifted by the inset, which centers it within the original bounds.
                    val insetSize = Size(size.width - strokePx, size.height - strokePx)
                    val insetOutline = shape.createOutline(insetSize, layoutDirection, this)
                    val insetPath = Path().also {
                        it.addOutline(insetOutline)
                        it.translate(Offset(inset, inset))
                    }
                    drawPath(path = insetPath, color = color, style = stroke)
                }
            }
        }
    }

/**
 * Shrinks both radius axes by the inset and floors them at zero. An 8px radius with a 1px inset
 * becomes 7px, and a 0.5px radius becomes 0.
 */
private fun CornerRadius.shrinkCorner(inset: Float): CornerRadius =
    CornerRadius(
        x = (x - inset).coerceAtLeast(0f),
        y = (y - inset).coerceAtLeast(0f),
    )
