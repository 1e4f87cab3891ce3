package com.talnemex.v3.items

/**
 * A movie card of the older lists (poster or preview form), with its favourite mark.
 */
interface ShortMovieItem : ShortVodItem {
    val favorite: Boolean
}
