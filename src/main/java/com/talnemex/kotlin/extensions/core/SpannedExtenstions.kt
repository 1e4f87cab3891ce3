package com.talnemex.kotlin.extensions.core

import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.text.util.Linkify

/**
 * This returns a new SpannableString. The receiver is left unchanged.
 */
fun Spanned.linkifyUrls(): SpannableString = SpannableString(this).apply {
    // Add links for all patterns Linkify supports
    Linkify.addLinks(this, Linkify.ALL)
    // Get the URI span class
    val uri = URLSpan::class.java
    // Linkify drops existing URL spans, so copy those of the original text back
    for (span in this@linkifyUrls.getSpans(0, this@linkifyUrls.length, uri)) {
        // The copy has the same text, so the original offsets remain valid.
        setSpan(span, this@linkifyUrls.getSpanStart(span), this@linkifyUrls.getSpanEnd(span), 0)
    }
}

/**
 * A copy of the receiver without its URL spans.
 */
fun Spanned.toSpannableStringWithoutLinks(): SpannableString = SpannableString(this).apply {
    for (span in getSpans(0, length, URLSpan::class.java)) {
        removeSpan(span)
    }
}
