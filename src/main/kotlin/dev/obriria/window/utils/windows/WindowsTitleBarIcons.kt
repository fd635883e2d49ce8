/*
 * Turns a light-or-dark flag into a WindowsTitleBarIconSet of painters for the caption buttons.
 * Close, minimize, maximize, restore and exit-fullscreen each get an active and an inactive glyph,
 * and close also gets a hover glyph. The flag defaults to LocalIsDarkTheme, so callers inside a
 * themed composition get matching glyphs without passing anything. Each vector icon is wrapped by
 * rememberVectorPainter, so a painter is kept across recompositions while the same branch keeps
 * running. The JvmName annotation makes Java callers see these top-level functions on a class
 * named WindowsTitleBarIconSetKt rather than one named after this file.
 */
@file:JvmName("WindowsTitleBarIconSetKt")

package dev.obriria.window.utils.windows

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import dev.obriria.window.LocalIsDarkTheme
import dev.obriria.window.icons.windows.CloseDark
import dev.obriria.window.icons.windows.CloseFullscreenDark
import dev.obriria.window.icons.windows.CloseFullscreenInactiveDark
import dev.obriria.window.icons.windows.CloseFullscreenInactive
import dev.obriria.window.icons.windows.CloseFullscreen
import dev.obriria.window.icons.windows.CloseHover
import dev.obriria.window.icons.windows.CloseInactiveDark
import dev.obriria.window.icons.windows.CloseInactive
import dev.obriria.window.icons.windows.Close
import dev.obriria.window.icons.windows.MaximizeDark
import dev.obriria.window.icons.windows.MaximizeInactiveDark
import dev.obriria.window.icons.windows.MaximizeInactive
import dev.obriria.window.icons.windows.Maximize
import dev.obriria.window.icons.windows.MinimizeDark
import dev.obriria.window.icons.windows.MinimizeInactiveDark
import dev.obriria.window.icons.windows.MinimizeInactive
import dev.obriria.window.icons.windows.Minimize
import dev.obriria.window.icons.windows.RestoreDark
import dev.obriria.window.icons.windows.RestoreInactiveDark
import dev.obriria.window.icons.windows.RestoreInactive
import dev.obriria.window.icons.windows.Restore
import dev.obriria.window.icons.windows.WindowsControlButtonIcons

/**
 * Builds a [WindowsTitleBarIconSet] from the Windows caption-button icons.
 *
 * @param isDark Whether to use the dark-theme glyph set. Defaults to [LocalIsDarkTheme].
 * @return A [WindowsTitleBarIconSet] with the appropriate icons for the theme.
 */
@Composable
fun windowsTitleBarIcons(isDark: Boolean = LocalIsDarkTheme.current): WindowsTitleBarIconSet =
    if (isDark) {
        // In the dark branch every slot uses a Dark variant except closeForegroundHover. That slot
        // shares CloseHover with the light branch, so the hovered close glyph is the same in both
        // themes. The two branches sit in separate places in the composition. Flipping isDark
        // therefore drops the painters remembered here and builds new ones in the other branch.
        WindowsTitleBarIconSet(
            closeForeground = rememberVectorPainter(WindowsControlButtonIcons.CloseDark),
            closeForegroundHover = rememberVectorPainter(WindowsControlButtonIcons.CloseHover),
            closeForegroundInactive = rememberVectorPainter(WindowsControlButtonIcons.CloseInactiveDark),
            minimizeForeground = rememberVectorPainter(WindowsControlButtonIcons.MinimizeDark),
            minimizeForegroundInactive = rememberVectorPainter(WindowsControlButtonIcons.MinimizeInactiveDark),
            maximizeForeground = rememberVectorPainter(WindowsControlButtonIcons.MaximizeDark),
            maximizeForegroundInactive = rememberVectorPainter(WindowsControlButtonIcons.MaximizeInactiveDark),
            restoreForeground = rememberVectorPainter(WindowsControlButtonIcons.RestoreDark),
            restoreForegroundInactive = rememberVectorPainter(WindowsControlButtonIcons.RestoreInactiveDark),
            exitFullscreenForeground = rememberVectorPainter(WindowsControlButtonIcons.CloseFullscreenDark),
            exitFullscreenForegroundInactive = rememberVectorPainter(WindowsControlButtonIcons.CloseFullscreenInactiveDark),
        )
    } else {
        // The light branch fills the same eleven slots, name for name, with the unsuffixed icons,
        // and the exit-fullscreen slots take the CloseFullscreen glyphs. A slot added or changed
        // in one branch needs its counterpart here so that both themes stay in step.
        WindowsTitleBarIconSet(
            closeForeground = rememberVectorPainter(WindowsControlButtonIcons.Close),
            closeForegroundHover = rememberVectorPainter(WindowsControlButtonIcons.CloseHover),
            closeForegroundInactive = rememberVectorPainter(WindowsControlButtonIcons.CloseInactive),
            minimizeForeground = rememberVectorPainter(WindowsControlButtonIcons.Minimize),
            minimizeForegroundInactive = rememberVectorPainter(WindowsControlButtonIcons.MinimizeInactive),
            maximizeForeground = rememberVectorPainter(WindowsControlButtonIcons.Maximize),
            maximizeForegroundInactive = rememberVectorPainter(WindowsControlButtonIcons.MaximizeInactive),
            restoreForeground = rememberVectorPainter(WindowsControlButtonIcons.Restore),
            restoreForegroundInactive = rememberVectorPainter(WindowsControlButtonIcons.RestoreInactive),
            exitFullscreenForeground = rememberVectorPainter(WindowsControlButtonIcons.CloseFullscreen),
            exitFullscreenForegroundInactive = rememberVectorPainter(WindowsControlButtonIcons.CloseFullscreenInactive),
        )
    }
