package com.talnemex.libmediaplayercommon.base.player

/**
 * Stand-in for the DVB tuner of the older set-top boxes (a device that no machine here has): no tuner is
 * available, so the player never switches to DVB playback.
 */
class DvbManager private constructor() {

    interface DvbCallback {
        fun onDvbStartPlay()
        fun onDvbSignalLost()
    }

    val isAvailable: Boolean = false
    val isSignalLost: Boolean = true

    fun connect(callback: DvbCallback) {}
    fun disconnect() {}
    fun hasContent(position: Int): Boolean = false
    fun startPlay(position: Int) {}
    fun stopPlay() {}
    fun setVideoWindow(x: Int, y: Int, width: Int, height: Int) {}

    companion object {
        private val instance = DvbManager()

        @JvmStatic
        fun getInstance(): DvbManager = instance
    }
}
