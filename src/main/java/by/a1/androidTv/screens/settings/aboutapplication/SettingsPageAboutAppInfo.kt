/*
 * About-application settings page data; every field has a default, so an instance can be built
 * with no arguments.
 */
package by.a1.androidTv.screens.settings.aboutapplication

data class SettingsPageAboutAppInfo(
    val version: String = "",
    val buildNumber: Int = 0,
    val deviceId: String = "",
    val versionOs: String = "",
    val email: String = "",
    val cooperating: String = ""
)
