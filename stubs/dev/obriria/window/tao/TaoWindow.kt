/*
 * Stand-in for a window of the native tao window host, which can't be had here. It holds the
 * window's state in memory instead of asking the host.
 */
package dev.obriria.window.tao

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class TaoWindow(val handle: Long) {
    var isMaximized: Boolean by mutableStateOf(false)

    /** x, y, width and height of the window on screen, in pixels. */
    private val rect = intArrayOf(0, 0, 800, 600)

    /** Copies x, y, width and height into [out]. */
    fun readRect(out: IntArray) {
        rect.copyInto(out)
    }

    fun setPosition(x: Int, y: Int) {
        rect[0] = x
        rect[1] = y
    }
}
