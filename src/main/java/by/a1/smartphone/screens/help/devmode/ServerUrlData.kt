/*
 * Describes the selectable backend servers: one entry per type with its url, all unselected here.
 */
package by.a1.smartphone.screens.help.devmode

public data class ServerUrlData(
  public val type: ServerUrlType,
  public val url: String,
  public var isSelected: Boolean,
)

/**
 * A template list: selectCurrentUrlToList marks the selection on copies, not on these entries.
 */
public val serverUrls: List<ServerUrlData> = listOf(
  ServerUrlData(ServerUrlType.DEV_1, "https://dev-api.streaming.example/", false),
  ServerUrlData(ServerUrlType.DEV_2, "https://dev2-api.streaming.example/", false),
  ServerUrlData(ServerUrlType.DEV_3, "https://dev3-api.streaming.example/", false),
  ServerUrlData(ServerUrlType.DEV_4, "https://dev4-api.streaming.example/", false),
  ServerUrlData(ServerUrlType.DEV_5, "https://dev5-api.streaming.example/", false),
  ServerUrlData(ServerUrlType.PROD, "https://api.streaming.example/", false),
)
