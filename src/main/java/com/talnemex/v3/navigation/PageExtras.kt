/*
 * Writes a page into a Bundle in a form that depends on its kind, then adds flags shared by every
 * kind.
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import by.a1.common.content.pages.dtos.PageItem

internal class PageExtras(private val page: PageItem, private val clean: Boolean, private val showWelcomeFor: String?) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        // Single-collection pages store just their collection, web pages a url and browser flag,
        // others the whole page.
        when (page) {
            is PageItem.SingleCollection -> outState.putSerializable("item", page.collection)
            is PageItem.Web -> {
                outState.putString("url", page.url)
                outState.putBoolean("default_browser", page.useExternalBrowser)
            }
            else -> outState.putSerializable("item", page)
        }
        outState.putBoolean("hide_back", true)
        outState.putBoolean("clean", clean)
        outState.putString("show_welcome_for", showWelcomeFor)
    }
}
