/*
 * Device categories, each tied to a lowercase string value.
 */
package com.talnemex.common.api.auth.device

enum class DeviceType(val value: String) {
    MOBILE("mobile"),
    TABLET("tablet"),
    STB("stb"),
    SMARTTV("smarttv"),
    OTHER("other")
}
