/*
 * Joins the AWT dialog scope with the decorated dialog scope and narrows window to a
 * ComposeDialog.
 */
package dev.obriria.window

import androidx.compose.ui.awt.ComposeDialog
import androidx.compose.ui.window.DialogWindowScope

internal interface AwtDecoratedDialogScope :
    DialogWindowScope,
    DecoratedDialogScope {
    override val window: ComposeDialog
}
