package dev.obriria.window.icons.linux.gnome

/**
 * The GNOME control-button glyphs, each an extension property in this package.
 */
object GnomeControlButtonsIcons
