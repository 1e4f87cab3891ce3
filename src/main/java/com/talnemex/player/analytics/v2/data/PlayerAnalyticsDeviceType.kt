/*
 * Fixed set of device categories, each with the string value it reports.
 */
package com.talnemex.player.analytics.v2.data

enum class PlayerAnalyticsDeviceType(
    val value: String,
) {
    MOBILE("mobile"),
    TABLET("tablet"),
    SMARTTV("smarttv"),
    STB("stb"),
    OTHER("other"),
}
