/*
 * Passes the stream and the Chromecast-stream flag unchanged to the controller's playStream.
 */
package com.talnemex.common.player

import com.talnemex.common.content.stream.StreamItem

@Suppress("FunctionName")
internal fun loadStreamAndPlayInternalLambda2(controller: PlayerController,
                                              stream: StreamItem,
                                              isChromecastStreamNeeded: Boolean) {
    controller.playStream(stream, isChromecastStreamNeeded)
}
