/*
 * Builds a new MediaPlayer through PlayerFactory.createPlayer on each invocation.
 */
package com.talnemex.common.player

import com.talnemex.libmediaplayercommon.base.player.MediaPlayer
import playerfactory.PlayerFactory

private object CoroutinePlayerFactory : Function0<MediaPlayer> { override fun invoke(): MediaPlayer { return PlayerFactory.createPlayer() } }
