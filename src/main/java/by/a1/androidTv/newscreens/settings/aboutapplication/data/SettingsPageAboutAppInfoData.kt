/*
 * Immutable data class that carries the about-app settings page values, compared and copied by
 * value.
 */
package by.a1.androidTv.newscreens.settings.aboutapplication.data

data class SettingsPageAboutAppInfoData(
    val version: String,
    val buildNumber: Int,
    val deviceId: String,
    val versionOs: String,
    val email: String,
    val cooperating: String,
)
