package by.a1.libplayercore.analytics

/**
 * The device kind reported to the player analytics; [value] is the string they receive.
 */
enum class PlayerDeviceType(val value: String) {
    ANDROID_TV("android_tv"),
}
