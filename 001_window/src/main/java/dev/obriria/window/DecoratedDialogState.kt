package dev.obriria.window

/**
 * State of a decorated dialog.
 */
@JvmInline
public value class DecoratedDialogState(
    public val state: ULong
) {
    /**
     * Returns if the dialog is active.
     */
    public val isActive: Boolean get() =
        (state and Active) != 0uL

    /**
     * Creates a copy of the state.
     */
    public fun copy(
        active: Boolean = isActive
    ): DecoratedDialogState =
        of(active)

    /**
     * Only the active flag carries over; the other three window flags are always passed as false.
     */
    public fun toDecoratedWindowState() : DecoratedWindowState =
        DecoratedWindowState.of(
            false,
            false,
            false,
            isActive
        )

    /**
     * Prints only the decoded flag, not the raw state bits.
     */
    override fun toString(): String =
        this::class.java.simpleName + "(" +
                "isActive=$isActive" +
                ")"

    public companion object {
        /**
         * Bit 0 of state. isActive tests only this bit, and of() never sets any other bit.
         */
        public val Active = 1uL

        /**
         * Creates a decorated dialog state.
         */
        public fun of(
            active: Boolean = true
        ): DecoratedDialogState =
            DecoratedDialogState(if (active) Active else 0uL)

    }
}
