package dev.obriria.window

/**
 * Scope for [DecoratedWindow] content.
 */
@JvmDefaultWithCompatibility
interface DecoratedWindowScope {
    /**
     * Window state.
     */
    val state: DecoratedWindowState
}
