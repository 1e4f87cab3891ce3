/*
 * Holds a title string and, unlike other headers here, no id.
 */
package com.talnemex.androidtv.items

data class TitleHeader(
    val title: String
)
