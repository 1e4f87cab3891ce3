/*
 * Holds one listener in a static mutable field, null until a caller sets it.
 */
package com.talnemex.libmediaplayercommon.base.player

import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener

object VigoEventsListenerWrapper {

    //Vigo purposes
    @JvmStatic
    var listener: IMediaPlayerEventsListener? = null
}
