/*
 * Binds a title bar child's measurable to the horizontal alignment that the default layout uses to
 * group it.
 */
package dev.obriria.window

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.Measurable

internal data class TitleBarLayoutChildImpl(
    override val measurable: Measurable,
    override val alignment: Alignment.Horizontal,
) : TitleBarLayoutChild
