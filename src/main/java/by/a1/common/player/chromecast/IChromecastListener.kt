package by.a1.common.player.chromecast

/**
 * Cast playback events. Each callback does nothing by default, so implementers override only the
 * events they need.
 */
interface IChromecastListener {
    fun onLoad() {}

    fun onPlay() {}

    fun onPause() {}

    fun onStop() {}
}
