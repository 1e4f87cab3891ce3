/*
 * Holds developer-mode settings as one value; every field defaults to empty or false.
 */
package by.a1.common.devmode

data class DeveloperModeState(
    val deviceId: String = "",
    val playerInfoEnabled: Boolean = false,
    val serverUrlList: List<ServerUrlData> = emptyList(),
    val currentUrl: String = "",
    val textConfig: String = ""
)
