package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.common.content.ContentIdentity

/**
 * initialEpgId may be null, and equality covers all four fields.
 */
internal data class PendingEpgLoadRequest(
  val channelId: String,
  val initialEpgId: String?,
  val isStartup: Boolean,
  val playbackIdentity: ContentIdentity,
)
