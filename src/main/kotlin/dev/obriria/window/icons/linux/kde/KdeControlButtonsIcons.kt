package dev.obriria.window.icons.linux.kde

/**
 * The KDE control-button glyphs, each an extension property in this package.
 */
object KdeControlButtonsIcons
