/*
 * The three Conviva calls the tracker makes, behind a replaceable interface.
 */
package by.a1.mediaplayer.analytics

internal interface ConvivaVideoAnalyticsAdapter {
    fun setPlayer(player: Any, playerInfo: Map<String, Any>)
    fun reportPlaybackRequested(metadata: Map<String, Any>)
    fun reportPlaybackEnded()
}
