package dev.obriria.window.utils.linux

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import dev.obriria.core.runtime.LinuxDesktopEnvironment
import java.io.File
import java.util.function.Consumer

internal fun isGnomeDesktop(): Boolean =
    LinuxDesktopEnvironment.current == LinuxDesktopEnvironment.Gnome

/**
 * Returns the current Linux title bar [LinuxButtonLayout], initially read from
 * the system via [LinuxButtonLayout.readSystem].
 *
 * The result is remembered across recompositions and updated whenever the
 * native button-layout observer reports a new value.
 */
@Composable
fun rememberLinuxButtonLayout(): LinuxButtonLayout {
    // The system layout is read only once, when this call enters composition.
    val state = remember { mutableStateOf(LinuxButtonLayout.readSystem()) }

    // The Unit key registers the listener once and removes it when leaving composition.
    DisposableEffect(Unit) {
        val listener = Consumer<String> { value ->
            state.value = LinuxButtonLayout.parse(value)
        }
        LinuxButtonLayoutObserver.registerListener(listener)
        onDispose { LinuxButtonLayoutObserver.removeListener(listener) }
    }

    // Reading the state here recomposes callers on each reported change.
    return state.value
}

/**
 * Which title bar buttons the desktop puts on the left and which on the right.
 */
class LinuxButtonLayout(
    val left: List<LinuxTitleBarButton>,
    val right: List<LinuxTitleBarButton>,
) {
    /** True unless the buttons stand on the left only. */
    val controlsOnRight: Boolean get() = left.isEmpty() || right.isNotEmpty()

    companion object {
        /** Used where no setting can be read: the controls on the right. */
        private const val DEFAULT_LAYOUT = ":minimize,maximize,close"

        /**
         * Reads GNOME's button-layout form `left:right`, such as `'appmenu:minimize,close'`.
         * Names other than close, minimize and maximize don't count.
         */
        fun parse(layout: String): LinuxButtonLayout {
            val sides = layout.trim().trim('\'').split(':')
            fun buttons(side: String?) = side.orEmpty().split(',').mapNotNull { name ->
                LinuxTitleBarButton.entries.firstOrNull { it.name.equals(name.trim(), ignoreCase = true) }
            }
            return LinuxButtonLayout(buttons(sides.getOrNull(0)), buttons(sides.getOrNull(1)))
        }

        /** Reads the desktop's own setting, on GNOME through gsettings, on KDE from kwinrc. */
        fun readSystem(): LinuxButtonLayout = runCatching {
            when (LinuxDesktopEnvironment.current) {
                LinuxDesktopEnvironment.Gnome -> readGnome()
                LinuxDesktopEnvironment.KDE -> readKde()
                else -> null
            }
        }.getOrNull() ?: parse(DEFAULT_LAYOUT)

        private fun readGnome(): LinuxButtonLayout? {
            val process = ProcessBuilder("gsettings", "get", "org.gnome.desktop.wm.preferences", "button-layout")
                .redirectErrorStream(true).start()
            val output = process.inputStream.bufferedReader().readText()
            return if (process.waitFor() == 0) parse(output) else null
        }

        /**
         * KDE names the buttons by letter: X close, I minimize, A maximize. A side that kwinrc
         * doesn't set keeps KWin's default, `MS` on the left and `HIAX` on the right.
         */
        private fun readKde(): LinuxButtonLayout? {
            val configHome = System.getenv("XDG_CONFIG_HOME") ?: (System.getProperty("user.home") + "/.config")
            val file = File(configHome, "kwinrc")
            if (!file.isFile) return null
            var inGroup = false
            val values = mutableMapOf<String, String>()
            file.forEachLine { line ->
                val text = line.trim()
                if (text.startsWith("[")) {
                    inGroup = text == "[org.kde.kdecoration2]"
                } else if (inGroup && "=" in text) {
                    values[text.substringBefore('=').trim()] = text.substringAfter('=').trim()
                }
            }
            if ("ButtonsOnLeft" !in values && "ButtonsOnRight" !in values) return null
            fun buttons(key: String, default: String) = (values[key] ?: default).mapNotNull { letter ->
                when (letter) {
                    'X' -> LinuxTitleBarButton.CLOSE
                    'I' -> LinuxTitleBarButton.MINIMIZE
                    'A' -> LinuxTitleBarButton.MAXIMIZE
                    else -> null
                }
            }
            return LinuxButtonLayout(buttons("ButtonsOnLeft", "MS"), buttons("ButtonsOnRight", "HIAX"))
        }
    }
}
