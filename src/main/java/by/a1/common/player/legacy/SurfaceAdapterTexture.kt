package by.a1.common.player.legacy

import android.app.Activity
import android.view.Surface
import android.view.SurfaceHolder
import android.view.TextureView
import android.view.View

/**
 * Adapter for a TextureView: the player draws into a Surface made from the view's SurfaceTexture.
 * A TextureView has no SurfaceHolder, so the holder callback is not used.
 */
class SurfaceAdapterTexture private constructor(
    private val textureView: TextureView
) : SurfaceAdapterAbstract() {
    private var surface: Surface? = null

    override fun hasHolder(): Boolean = textureView.isAvailable

    override fun setToPlayer(mediaPlayer: TalneMexMediaPlayer?) {
        textureView.surfaceTexture?.let {
            val previous = surface
            surface = Surface(it)
            mediaPlayer?.setSurface(surface)
            previous?.release()
        }
        mediaPlayer?.setScreenOnWhilePlaying(true)
    }

    override fun onDestroy() {
        surface?.release()
        surface = null
    }

    override fun getSurface(): View = textureView

    override fun getFPS(): Int = SURFACE_VIDEO_FPS

    override fun recreateSurface(activity: Activity?) = Unit

    companion object {
        /**
         * Returns null for any view that is not a TextureView.
         */
        @JvmStatic
        fun init(view: View?, @Suppress("UNUSED_PARAMETER") callback: SurfaceHolder.Callback?): SurfaceAdapterAbstract? =
            (view as? TextureView)?.let { SurfaceAdapterTexture(it) }
    }
}
