/*
 * Resolves every ControlButtonsDirection inside a composition that provides an Rtl layout
 * direction, with Arabic as the default locale. It then switches the locale to English to check
 * nativeSystemLayoutDirection, and compares the directions collected earlier against the expected
 * ones.
 */
package dev.obriria.window

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.LayoutDirection
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class ControlButtonsDirectionTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun resolvesEachDirection() {
        val default = Locale.getDefault()
        // Arabic is a right-to-left locale, so directions that follow the system resolve to Rtl
        // while it is the default.
        Locale.setDefault(Locale.forLanguageTag("ar"))
        val resolved = mutableMapOf<ControlButtonsDirection, LayoutDirection>()
        try {
            rule.setContent {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                    ControlButtonsDirection.entries.forEach { resolved[it] = it.resolve() }
                }
            }
            rule.waitForIdle()
            // nativeSystemLayoutDirection is called after the switch, so its Ltr result follows
            // the locale in effect at the time of the call.
            Locale.setDefault(Locale.ENGLISH)
            assertEquals(LayoutDirection.Ltr, nativeSystemLayoutDirection())
        } finally {
            // This runs in finally, so a failed assertion doesn't leave later tests running under
            // the Arabic locale.
            Locale.setDefault(default)
        }
        // The map was filled during composition, before the switch to English, so these checks see
        // the Arabic-locale answers.
        assertEquals(LayoutDirection.Rtl, resolved[ControlButtonsDirection.Auto])
        assertEquals(LayoutDirection.Rtl, resolved[ControlButtonsDirection.System])
        assertEquals(LayoutDirection.Rtl, resolved[ControlButtonsDirection.SystemNative])
        assertEquals(LayoutDirection.Ltr, resolved[ControlButtonsDirection.Ltr])
        assertEquals(LayoutDirection.Rtl, resolved[ControlButtonsDirection.Rtl])
    }
}
