/*
 * Declares what a player surface adapter must supply and chooses a concrete adapter for a given
 * view.
 */
package by.a1.common.player.legacy

import android.app.Activity
import android.view.SurfaceHolder
import android.view.View

abstract class SurfaceAdapterAbstract {
    abstract fun hasHolder(): Boolean
    abstract fun setToPlayer(mediaPlayer: TalneMexMediaPlayer?)
    abstract fun onDestroy()
    abstract fun getSurface(): View
    abstract fun getFPS(): Int
    abstract fun recreateSurface(activity: Activity?)

    companion object {
        const val SURFACE_VIDEO_FPS = 24

        @JvmStatic
        fun createSurface(view: View?, callback: SurfaceHolder.Callback?): SurfaceAdapterAbstract? {
            if (view == null || callback == null) return null
            // The view is forced visible before either adapter wraps it.
            if (view.visibility != View.VISIBLE) view.visibility = View.VISIBLE
            // The texture adapter is tried first, and the SurfaceView adapter is used only if that
            // returns null. A null result overall means neither adapter accepts the view.
            return SurfaceAdapterTexture.init(view, callback) ?: SurfaceAdapter.init(view, callback)
        }
    }
}
