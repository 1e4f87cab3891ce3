/*
 * Wraps a SurfaceView as a player surface. Building the adapter registers the caller's
 * SurfaceHolder callback on the view's holder, and setToPlayer hands the view to a player.
 * onDestroy removes that same callback, so each adapter should be destroyed once it is no longer
 * used.
 */
package by.a1.common.player.legacy

import android.app.Activity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

class SurfaceAdapter private constructor(
    private val surfaceView: SurfaceView,
    private val callback: SurfaceHolder.Callback
) :
    SurfaceAdapterAbstract() {
    override fun hasHolder(): Boolean {
        return getHolder() != null
    }

    override fun setToPlayer(mediaPlayer: TalneMexMediaPlayer?) {
        mediaPlayer?.setSurfaceView(surfaceView)
        mediaPlayer?.setScreenOnWhilePlaying(true)
    }

    override fun onDestroy() {
        surfaceView.holder.removeCallback(callback)
    }

    override fun getSurface(): View {
        return surfaceView
    }

    /**
     * Matches SurfaceAdapterAbstract.SURFACE_VIDEO_FPS, which is also 24.
     */
    override fun getFPS(): Int {
        return 24
    }

    fun getHolder(): SurfaceHolder? = surfaceView.holder

    override fun recreateSurface(activity: Activity?) {
        // nothing to do
    }

    companion object {
        @JvmStatic
        fun init(view: View?, callback: SurfaceHolder.Callback?): SurfaceAdapterAbstract? {
            // Returns null unless the view really is a SurfaceView and a callback is given, which
            // lets the factory fall back cleanly.
            val surfaceView = view as? SurfaceView ?: return null
            val cb = callback ?: return null
            return SurfaceAdapter(surfaceView, cb)
        }
    }

    init {
        surfaceView.holder.addCallback(callback)
    }
}
