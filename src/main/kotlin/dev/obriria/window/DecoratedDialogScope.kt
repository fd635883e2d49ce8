package dev.obriria.window

/**
 * Scope for [DecoratedDialog] content.
 */
@JvmDefaultWithCompatibility
interface DecoratedDialogScope {
    /**
     * Dialog state.
     */
    val state: DecoratedDialogState
}
