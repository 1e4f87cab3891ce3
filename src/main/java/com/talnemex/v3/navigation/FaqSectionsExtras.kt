/*
 * Stores the platform string in a Bundle, under the key "item".
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class FaqSectionsExtras(private val platform: String) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putString("item", platform)
    }
}
