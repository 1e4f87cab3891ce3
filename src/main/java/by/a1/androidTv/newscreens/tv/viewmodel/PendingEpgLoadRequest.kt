package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.common.content.ContentIdentity

/**
 * Private to this file; initialEpgId may be null, and equality covers all four fields.
 */
private data class PendingEpgLoadRequest(
  val channelId: String,
  val initialEpgId: String?,
  val isStartup: Boolean,
  val playbackIdentity: ContentIdentity,
)
