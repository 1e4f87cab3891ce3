package com.talnemex.analytics

/**
 * The web ad player's events: an ad page's link was opened, or the ad sequence ended.
 */
fun eventAdOpened(): AnalyticEvent {
    return AnalyticEvent(
        category = Category.CONTENT,
        tag = "ad_opened",
        attributes = attributesOf()
    )
}

fun eventAdClosed(): AnalyticEvent {
    return AnalyticEvent(
        category = Category.CONTENT,
        tag = "ad_closed",
        attributes = attributesOf()
    )
}
