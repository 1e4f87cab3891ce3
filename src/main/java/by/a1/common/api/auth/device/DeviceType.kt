/*
 * Device categories, each carrying the string sent as its value.
 */
package by.a1.common.api.auth.device

enum class DeviceType(val value: String) {
    MOBILE("mobile"),
    TABLET("tablet"),
    STB("stb"),
    SMARTTV("smarttv"),
    ANDROIDTV("androidtv"),
    OTHER("other")
}
