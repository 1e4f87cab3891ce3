/*
 * Declares what a player exposes: three observation methods returning untyped values, surface
 * lifecycle and size callbacks, transport controls, and track selection through PlayerLanguage and
 * PlayerBandwidth values.
 */
package com.talnemex.eventbasedplayer

import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract

interface EventPlayerInterface {
    fun observeState(): Any
    fun observeProgress(): Any
    fun observeStatus(): Any

    fun onSurfaceCreated(surface: SurfaceAdapterAbstract)
    fun onSurfaceDestroyed()

    fun onSurfaceSizeChanged(size: Size)
    /**
     * Has an empty default body, so implementations may leave it out.
     */
    fun onSurfaceChangePrepare() {}

    fun play()
    fun pause()
    fun stop()
    fun seekTo(position: Int)
    fun setVolume(volume: Float)

    fun setLanguage(language: PlayerLanguage)
    fun setBandwidth(bandwidth: PlayerBandwidth)
}
