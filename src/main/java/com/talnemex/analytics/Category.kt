package com.talnemex.analytics

/**
 * The category of an [AnalyticEvent]; trackers send [value] as the event category.
 */
enum class Category(val value: String) {
    AUTH("auth"),
    CONTENT("content"),
    PAYMENT("payment"),
    STORY("story"),
    PUSH("push");

    /** The older receivers' name of [value]. */
    fun id() = value
}
