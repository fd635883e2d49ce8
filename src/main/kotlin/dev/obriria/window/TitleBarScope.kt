package dev.obriria.window

import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Density

/**
 * Receiver of title bar content: the window's title and icon, and the alignment of each child.
 */
@Stable
interface TitleBarScope {
    val title: String

    val icon: Painter?

    /** Places this child at the start, the centre or the end of the title bar. */
    @Stable
    fun Modifier.align(alignment: Alignment.Horizontal): Modifier
}

internal class TitleBarScopeImpl(
    override val title: String,
    override val icon: Painter?,
) : TitleBarScope {
    override fun Modifier.align(alignment: Alignment.Horizontal): Modifier =
        this then TitleBarChildAlignment(alignment)
}

/**
 * Hands the alignment to the title bar's measure policy as the child's parent data.
 */
private data class TitleBarChildAlignment(
    val alignment: Alignment.Horizontal,
) : ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?): Any = alignment
}
