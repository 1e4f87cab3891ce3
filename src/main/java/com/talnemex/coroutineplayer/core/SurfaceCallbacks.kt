package com.talnemex.coroutineplayer.core

import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract

/**
 * onAvailablePlayerOutputSizeChanged may receive null, so implementations must handle an unknown
 * size.
 */
interface SurfaceCallbacks {
    /**
     * Called when surface is created
     *
     */
    fun onSurfaceCreated(surface: SurfaceAdapterAbstract)
    /**
     * Called when surface is destroyed
     *
     */
    fun onSurfaceDestroyed()

    /**
     * Called when reported players output size is changed.
     */

    fun onAvailablePlayerOutputSizeChanged(size: Size?)
}
