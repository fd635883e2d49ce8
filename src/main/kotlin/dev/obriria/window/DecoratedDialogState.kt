package dev.obriria.window

import androidx.compose.runtime.Stable

/**
 * A state object that represents the state of [DecoratedDialog].
 *
 * @property state Bit flags that define dialog state.
 */
@JvmInline
@Stable
value class DecoratedDialogState internal constructor(
    val state: ULong,
) {
    /**
     * Active state represents focused state in a window system.
     */
    val isActive: Boolean get() = (state and Active) != 0uL

    /**
     * Creates a new state object by copying the properties of this state object.
     */
    fun copy(
        isActive: Boolean = this.isActive,
    ): DecoratedDialogState = DecoratedDialogState.of(isActive = isActive)

    /**
     * The first three flags are always false; only isActive carries over from the dialog.
     */
    fun toDecoratedWindowState(): DecoratedWindowState {
        return DecoratedWindowState.of(false, false, false, isActive)
    }

    override fun toString(): String = "${javaClass.simpleName}(isActive=$isActive)"

    companion object {
        /**
         * Bit 0 is the only flag, so isActive tests just this bit.
         */
        val Active: ULong = 1uL shl 0

        /**
         * Defaults to active: of() gives state 1uL, of(false) gives 0uL.
         */
        fun of(
            isActive: Boolean = true,
        ): DecoratedDialogState = DecoratedDialogState(
            if (isActive) Active else 0u,
        )
    }
}
