/*
 * Writes the given id into a Bundle under "id" when invoked.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class AudioshowDownloadsExtras(private val id: String) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putString("id", id)
    }
}
