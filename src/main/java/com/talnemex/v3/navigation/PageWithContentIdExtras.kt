/*
 * Writes a content id and a without_task_stack flag into a Bundle when invoked.
 */
package com.talnemex.v3.navigation

import android.os.Bundle

internal class PageWithContentIdExtras(private val id: String, private val withoutTaskStack: Boolean) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putString("id", id)
        outState.putBoolean("without_task_stack", withoutTaskStack)
    }
}
