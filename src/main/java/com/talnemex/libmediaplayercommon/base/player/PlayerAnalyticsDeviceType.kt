/*
 * Fixed device-type labels, each carrying its lowercase string value.
 */
package com.talnemex.libmediaplayercommon.base.player

enum class PlayerAnalyticsDeviceType(val value: String) {
    MOBILE("mobile"),
    TABLET("tablet"),
    SMARTTV("smarttv"),
    STB("stb"),
    OTHER("other");
}
