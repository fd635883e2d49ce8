package dev.obriria.window.icons.windows

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * The Windows caption-button glyphs.
 *
 * Their art is missing: each glyph is a placeholder, one solid square whose colour tells the
 * button apart (close red, minimize blue, maximize green, restore orange, exit fullscreen purple)
 * and its state (strong for active, light for dark, greyed for inactive, white for close hover).
 */
object WindowsControlButtonIcons

/**
 * Filled on the first read of each glyph and returned on every later read, so each vector is
 * built once.
 */
private val cachedGlyphs = HashMap<String, ImageVector>()

private fun glyph(name: String, color: Long): ImageVector =
    cachedGlyphs.getOrPut(name) {
        ImageVector.Builder(
            name = name,
            defaultWidth = 10.0.dp,
            defaultHeight = 10.0.dp,
            viewportWidth = 10f,
            viewportHeight = 10f,
        ).apply {
            path(fill = SolidColor(Color(color))) {
                moveTo(1.0f, 1.0f)
                horizontalLineTo(9.0f)
                verticalLineTo(9.0f)
                horizontalLineTo(1.0f)
                close()
            }
        }.build()
    }

val WindowsControlButtonIcons.Close: ImageVector get() = glyph("Close", 0xFFC42B1C)
val WindowsControlButtonIcons.CloseDark: ImageVector get() = glyph("CloseDark", 0xFFFF8A80)
val WindowsControlButtonIcons.CloseInactive: ImageVector get() = glyph("CloseInactive", 0xFF9E7470)
val WindowsControlButtonIcons.CloseInactiveDark: ImageVector get() = glyph("CloseInactiveDark", 0xFFD9B3AF)
val WindowsControlButtonIcons.CloseHover: ImageVector get() = glyph("CloseHover", 0xFFFFFFFF)
val WindowsControlButtonIcons.Minimize: ImageVector get() = glyph("Minimize", 0xFF1565C0)
val WindowsControlButtonIcons.MinimizeDark: ImageVector get() = glyph("MinimizeDark", 0xFF82B1FF)
val WindowsControlButtonIcons.MinimizeInactive: ImageVector get() = glyph("MinimizeInactive", 0xFF7086A0)
val WindowsControlButtonIcons.MinimizeInactiveDark: ImageVector get() = glyph("MinimizeInactiveDark", 0xFFB0BDD0)
val WindowsControlButtonIcons.Maximize: ImageVector get() = glyph("Maximize", 0xFF2E7D32)
val WindowsControlButtonIcons.MaximizeDark: ImageVector get() = glyph("MaximizeDark", 0xFF81C784)
val WindowsControlButtonIcons.MaximizeInactive: ImageVector get() = glyph("MaximizeInactive", 0xFF739273)
val WindowsControlButtonIcons.MaximizeInactiveDark: ImageVector get() = glyph("MaximizeInactiveDark", 0xFFB5CCB5)
val WindowsControlButtonIcons.Restore: ImageVector get() = glyph("Restore", 0xFFE65100)
val WindowsControlButtonIcons.RestoreDark: ImageVector get() = glyph("RestoreDark", 0xFFFFB74D)
val WindowsControlButtonIcons.RestoreInactive: ImageVector get() = glyph("RestoreInactive", 0xFFA08060)
val WindowsControlButtonIcons.RestoreInactiveDark: ImageVector get() = glyph("RestoreInactiveDark", 0xFFD8C4AE)
val WindowsControlButtonIcons.CloseFullscreen: ImageVector get() = glyph("CloseFullscreen", 0xFF6A1B9A)
val WindowsControlButtonIcons.CloseFullscreenDark: ImageVector get() = glyph("CloseFullscreenDark", 0xFFCE93D8)
val WindowsControlButtonIcons.CloseFullscreenInactive: ImageVector get() = glyph("CloseFullscreenInactive", 0xFF8A7092)
val WindowsControlButtonIcons.CloseFullscreenInactiveDark: ImageVector get() = glyph("CloseFullscreenInactiveDark", 0xFFC8B6CE)
