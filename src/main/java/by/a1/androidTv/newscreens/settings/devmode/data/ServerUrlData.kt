/*
 * Pairs a server URL type with its address and a mutable selection flag.
 */
package by.a1.androidTv.newscreens.settings.devmode.data

import by.a1.common.devmode.ServerUrlType

data class ServerUrlData(
  val type: ServerUrlType,
  val url: String,
  var isSelected: Boolean,
)
