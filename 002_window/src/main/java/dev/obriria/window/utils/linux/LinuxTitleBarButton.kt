package dev.obriria.window.utils.linux

enum class LinuxTitleBarButton {
    CLOSE,
    MINIMIZE,
    MAXIMIZE,
}
