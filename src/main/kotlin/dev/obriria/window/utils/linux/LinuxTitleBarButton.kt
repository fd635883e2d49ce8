package dev.obriria.window.utils.linux

/**
 * Identifies one of the standard title bar controls that may appear in the
 * Linux button layout.
 */
enum class LinuxTitleBarButton {
    /** Close the window. */
    CLOSE,

    /** Minimize (iconify) the window. */
    MINIMIZE,

    /** Maximize or restore the window. */
    MAXIMIZE,
}
