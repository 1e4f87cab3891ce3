package com.talnemex.kotlin.extensions.core

import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString

/**
 * Null, empty or whitespace-only input gives null instead of an empty Spanned.
 */
fun String?.toSpannedHtml(): Spanned? =
    takeIf { isNullOrBlank().not() }?.let {
        // The single-argument fromHtml is deprecated from API 24 but still works on every level.
        @Suppress("DEPRECATION")
        Html.fromHtml(it)
    }

/**
 * Returns null exactly when toSpannedHtml does.
 */
fun String?.toLinkifiedSpannableString(): SpannableString? {
    val spanned: Spanned? = toSpannedHtml()

    if (spanned != null) {
        return spanned.linkifyUrls()
    }

    return null
}

fun String?.toSpannedHtmlWithoutLinks(): Spanned? {
    return this.toSpannedHtml()?.toSpannableStringWithoutLinks()
}

/**
 * Joins elements into a [SpannedString], keeping spans of the separator, prefix, postfix
 * and transformed elements.
 *
 * @receiver elements Iterable collection of elements
 * @param separator the text to add between each element.
 * @param prefix String emitted at the start of text.
 * @param postfix String emitted at the end of text.
 * @param limit maximum number of elements to include,
 * any remaining elements are represented as [truncated]
 * @param truncated text to append after limit reached.
 * @param [transform] given current element return stringified value.
 */
fun <T : Any?> Iterable<T>.joinToSpannedString(
    separator: CharSequence = ", ",
    prefix: CharSequence = "",
    postfix: CharSequence = "",
    limit: Int = -1,
    truncated: CharSequence = "...",
    transform: ((T) -> CharSequence)? = null
): SpannedString =
    joinTo(
        SpannableStringBuilder(),
        separator,
        prefix,
        postfix,
        limit,
        truncated,
        transform
    )
        .let(::SpannedString)

/**
 * Only null is replaced; empty or blank strings are returned unchanged.
 */
fun String?.orDefault(default: String): String = this ?: default
