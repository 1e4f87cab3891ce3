/*
 * Immutable snapshot of what the developer mode screen shows, empty until filled.
 */
package by.a1.smartphone.screens.help.devmode

public data class DeveloperModeState(
  public val deviceId: String = "",
  public val playerInfoEnabled: Boolean = false,
  public val serverUrlList: List<ServerUrlData> = emptyList(),
  public val currentUrl: String = "",
)
