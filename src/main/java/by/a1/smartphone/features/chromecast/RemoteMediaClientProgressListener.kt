/*
 * Adapts the Cast remote client's progress callbacks into one lambda, passing position and
 * duration through unchanged, both in milliseconds as the client reports them.
 */
package by.a1.smartphone.features.chromecast

import com.google.android.gms.cast.framework.media.RemoteMediaClient

class RemoteMediaClientProgressListener(
    private val updateProgress: (
        position: Long,
        duration: Long
    ) -> Unit
) : RemoteMediaClient.ProgressListener {

    override fun onProgressUpdated(position: Long, duration: Long) {
        updateProgress(position, duration)
    }
}
