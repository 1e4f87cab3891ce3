/*
 * Stores the content id in a Bundle under the key "id".
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class PlayOfflineExtras(private val contentId: String) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putString("id", contentId)
    }
}
