/*
 * Preset server addresses for developer mode, one per URL type.
 */
package by.a1.androidTv.newscreens.settings.devmode.data

/**
 * Each entry copies its type's url and starts unselected; the DEV variants come before PROD.
 */
val serverUrls = listOf(
  ServerUrlData(ServerUrlType.DEV, ServerUrlType.DEV.url, false),
  ServerUrlData(ServerUrlType.DEV_2, ServerUrlType.DEV_2.url, false),
  ServerUrlData(ServerUrlType.DEV_3, ServerUrlType.DEV_3.url, false),
  ServerUrlData(ServerUrlType.DEV_4, ServerUrlType.DEV_4.url, false),
  ServerUrlData(ServerUrlType.DEV_5, ServerUrlType.DEV_5.url, false),
  ServerUrlData(ServerUrlType.PROD, ServerUrlType.PROD.url, false)
)
