/*
 * Lists five playback statuses: idle, loading, paused, playing and error.
 */
package com.talnemex.eventbasedplayer.state

enum class PlaybackStatus { IDLE, LOADING, PAUSED, PLAYING, ERROR }
