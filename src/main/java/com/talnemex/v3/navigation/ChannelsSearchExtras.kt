/*
 * Puts a possibly null search query into a Bundle under "query".
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class ChannelsSearchExtras(private val query: String?) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putString("query", query)
    }
}
