/*
 * Built-in label kinds: each key is matched against LabelDto.type in Label.fromDto, and the
 * resources supply the name and colours for Label.fromMarker or for missing DTO fields.
 */
package com.talnemex.common.content.base

import com.talnemex.common.ColorRes
import com.talnemex.common.StringRes

enum class Marker(
    val key: String,
    val nameRes: Int,
    val backgroundRes: Int,
    val textColorRes: Int = ColorRes.marker_text
) {
    NEW("new", StringRes.marker_new, ColorRes.marker_new_background),
    POPULAR("popular", StringRes.marker_popular, ColorRes.marker_popular_background),
    /**
     * Only FREE replaces the default marker_text text colour.
     */
    FREE("free", StringRes.marker_free, ColorRes.marker_free_background, ColorRes.marker_free_text),
    FEATURED("featured", StringRes.marker_featured, ColorRes.marker_featured_background),
    SUBSCRIPTION("subscription", StringRes.marker_subscription, ColorRes.marker_subscription_background),
    SOON("soon", StringRes.marker_soon, ColorRes.marker_soon_background);
}
