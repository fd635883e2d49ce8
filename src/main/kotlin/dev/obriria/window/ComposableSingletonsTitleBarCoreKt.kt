/*
 * Keeps one composable lambda that ignores its Composer and Int arguments and emits nothing,
 * exposed as a plain two-argument function.
 */
package dev.obriria.window

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * As an object, the lambda is built once on first access and then reused by every caller.
 */
internal object ComposableSingletonsTitleBarCoreKt {
    // Shared empty composable content.
    @Suppress("UNCHECKED_CAST")
    internal val lambda: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1482324090,
            false,
        ) { _: Composer, _: Int ->
        } as Function2<Composer, Int, Unit>
}
