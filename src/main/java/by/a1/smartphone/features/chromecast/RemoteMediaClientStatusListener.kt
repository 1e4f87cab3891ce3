/*
 * Routes two remote-client callbacks to separate lambdas: status updates refresh player state, and
 * metadata updates refresh media info. Every other callback keeps the base class's empty
 * behaviour.
 */
package by.a1.smartphone.features.chromecast

import com.google.android.gms.cast.framework.media.RemoteMediaClient

class RemoteMediaClientStatusListener(
    private val updatePlayerStatus: () -> Unit,
    private val updateRemoteMediaInfo: () -> Unit
) : RemoteMediaClient.Callback() {

    override fun onStatusUpdated() {
        updatePlayerStatus()
    }

    override fun onMetadataUpdated() {
        updateRemoteMediaInfo()
    }
}
