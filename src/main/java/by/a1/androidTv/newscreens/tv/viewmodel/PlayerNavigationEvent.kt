/*
 * Carries the content identity and four boolean flags that shape one player navigation request.
 */
package by.a1.androidTv.newscreens.tv.viewmodel

import by.a1.common.content.ContentIdentity

data class PlayerNavigationEvent(
  val contentIdentity: ContentIdentity,
  val isMiniPlayer: Boolean,
  val switchToFullscreen: Boolean,
  val compactInfoOnly: Boolean,
  val suppressStartupFullscreen: Boolean,
)
