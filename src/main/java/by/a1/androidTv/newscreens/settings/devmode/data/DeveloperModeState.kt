/*
 * Developer-mode screen state; every field defaults to empty text, an empty list or false.
 */
package by.a1.androidTv.newscreens.settings.devmode.data

data class DeveloperModeState(

  val deviceId: String = "",
  val playerInfoEnabled: Boolean = false,
  val serverUrlList: List<ServerUrlData> = emptyList(),
  val currentUrl: String = "",
  val textConfig: String = "",
)
