package dev.obriria.core.runtime

/**
 * The Linux desktop environment of the session.
 */
enum class LinuxDesktopEnvironment {
    Gnome,
    KDE,

    /** Any other desktop, or none. */
    Other;

    companion object {
        /**
         * Read once from `XDG_CURRENT_DESKTOP`, a colon-separated list such as `ubuntu:GNOME`.
         */
        val current: LinuxDesktopEnvironment = System.getenv("XDG_CURRENT_DESKTOP").orEmpty()
            .split(':').map { it.trim().uppercase() }.let { desktops ->
                when {
                    "GNOME" in desktops -> Gnome
                    "KDE" in desktops -> KDE
                    else -> Other
                }
            }
    }
}
