/*
 * Wraps footer html and parses it into styled text on each read of text.
 */
package com.talnemex.v3.items

import android.text.Html

import java.io.Serializable

data class FeaturedProductFooterItem(private val textHtml: String) : Serializable {
    val text: CharSequence get() = Html.fromHtml(textHtml)
}
