/*
 * Lists content markers, each with a key and with string, background and text color resources; the
 * text color defaults to the light marker color.
 */
package com.talnemex.v3.items

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.talnemex.lib.R

enum class Marker(
    val key: String,
    @StringRes val nameRes: Int,
    @DrawableRes val backgroundRes: Int,
    @ColorRes val textColorRes: Int = R.color.marker_text_light
) {
    NEW("new", R.string.marker_new, R.drawable.marker_new),
    POPULAR("popular", R.string.marker_popular, R.drawable.marker_popular),
    /**
     * FREE is the only entry that uses the dark text color.
     */
    FREE("free", R.string.marker_free, R.drawable.marker_free, R.color.marker_text_dark),
    FEATURED("featured", R.string.marker_featured, R.drawable.marker_featured),
    SUBSCRIPTION("subscription", R.string.marker_subscription, R.drawable.marker_subscription),
    SOON("soon", R.string.marker_soon, R.drawable.marker_soon),
    ;
}
