/*
 * Helpers that span an entire text with one character style, or layer several styles in turn.
 */
package com.talnemex.kotlin.extensions.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle

fun CharacterStyle.wrap(text: CharSequence): CharSequence {
    val result = SpannableString(text)
    result.setSpan(this, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return result
}

/**
 * Each style wraps the previous result, so the last style in the list ends up outermost; an empty
 * list returns the text unchanged.
 */
fun List<CharacterStyle>.wrap(text: CharSequence): CharSequence {
    return fold(text) { acc, it -> it.wrap(acc) }
}
