/*
 * Chromecast creator that never opens a session: createSession ignores its stream loader and
 * listeners and always returns null.
 */
package com.talnemex.common.player.chromecast

import playback.ChromecastCreator
import playback.Player
import playback.PlayerListener
import toothpick.InjectConstructor

@InjectConstructor
class StubChromecastCreator : ChromecastCreator {
    override fun createSession(
        loadStream: () -> Unit,
        listener: List<PlayerListener>
    ): Player? = null
}
