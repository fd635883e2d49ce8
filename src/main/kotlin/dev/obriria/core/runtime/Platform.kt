package dev.obriria.core.runtime

/**
 * The operating system this JVM runs on.
 */
enum class Platform {
    Linux,
    MacOS,
    Windows,

    /** Any other system. */
    Other;

    companion object {
        /** Read once from the `os.name` system property. */
        val current: Platform = System.getProperty("os.name").orEmpty().lowercase().let { name ->
            when {
                name.startsWith("windows") -> Windows
                name.startsWith("mac") -> MacOS
                name.contains("linux") -> Linux
                else -> Other
            }
        }
    }
}
