/*
 * Writes both the platform and the section strings into a Bundle, under "platform" and "section".
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class FaqSectionQuestionsExtras(private val platform: String, private val section: String) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putString("platform", platform)
        outState.putString("section", section)
    }
}
