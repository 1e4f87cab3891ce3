/*
 * Lists network connection kinds, each paired with a lowercase string in value.
 */
package com.talnemex.player.analytics.v2.data

enum class NetworkType(val value: String) {
    MOBILE("mobile"),
    WIFI("wifi"),
    ETHERNET("ethernet")
}
