/*
 * Lists the predefined label kinds, each pairing a key string, matched against LabelDto.type, with
 * string and colour resources that Label resolves at runtime.
 */
package by.a1.common.content.base

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import by.a1.common.R

/**
 * Keys should stay unique, since Label.fromDto takes the first entry whose key matches. Any later
 * entry with the same key could never be found.
 */
enum class Marker(
    val key: String,
    @StringRes
    val nameRes: Int,
    @ColorRes
    val backgroundRes: Int,
    @ColorRes
    val textColorRes: Int = R.color.marker_text_light
) {
    NEW(
        key = "new",
        nameRes = R.string.marker_new,
        backgroundRes = R.color.marker_new
    ),

    POPULAR(
        key = "popular",
        nameRes = R.string.marker_popular,
        backgroundRes = R.color.marker_popular
    ),

    /**
     * FREE is the only entry that overrides the default light text colour, using the dark one
     * instead.
     */
    FREE(
        key = "free",
        nameRes = R.string.marker_free,
        backgroundRes = R.color.marker_free,
        textColorRes = R.color.marker_text_dark
    ),

    FEATURED(
        key = "featured",
        nameRes = R.string.marker_featured,
        backgroundRes = R.color.marker_featured
    ),

    SUBSCRIPTION(
        key = "subscription",
        nameRes = R.string.marker_subscription,
        backgroundRes = R.color.marker_subscription
    ),

    SOON(
        key = "soon",
        nameRes = R.string.marker_soon,
        backgroundRes = R.color.marker_soon
    )
}
