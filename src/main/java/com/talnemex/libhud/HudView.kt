package com.talnemex.libhud

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapter
import com.talnemex.utils.LogTv

/**
 * The HUD's floating window over other apps: the video surface, a progress bar, the content's
 * image, subtitles and play/pause and close controls. A tap on the video returns to the app.
 * Adding the window throws without the overlay permission (HudPlayerService allows that only when
 * the HUD plays without GUI).
 */
class HudView(private val service: HudPlayerService, context: Context, hasDrm: Boolean) : FrameLayout(context) {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val surfaceView = SurfaceView(context).apply { setSecure(hasDrm) }
    private val progress = ProgressBar(context)
    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val subtitle = TextView(context).apply { setTextColor(Color.WHITE); gravity = Gravity.CENTER }
    private val playButton = ImageButton(context)
    private val controls = LinearLayout(context)
    private var subtitlesEnabled = true
    private var videoWidth = 16
    private var videoHeight = 9
    var isImageVisible = false
        private set
    private val params = WindowManager.LayoutParams(
        0, 0,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.BOTTOM or Gravity.END }

    init {
        setBackgroundColor(Color.BLACK)
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(subtitle, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        val closeButton = ImageButton(context).apply { setImageResource(android.R.drawable.ic_delete) }
        controls.addView(playButton)
        controls.addView(closeButton)
        addView(controls, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        playButton.setOnClickListener { if (service.isPlaying) service.onVodPause() else service.onVodPlay() }
        closeButton.setOnClickListener { service.closeView() }
        surfaceView.setOnClickListener { service.returnToPlayback() }
        updatePlayButton(false, false)
        updateSize()
        windowManager.addView(this, params)
    }

    fun attachSurface() {
        lateinit var adapter: SurfaceAdapter
        adapter = SurfaceAdapter.init(surfaceView, object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) = service.onSurfaceCreated(adapter)
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) =
                service.onScale(width, height)
            override fun surfaceDestroyed(holder: SurfaceHolder) {}
        })
    }

    /** A third of the screen's width for the TV mode, half otherwise; the height follows the video. */
    fun updateLayout() {
        updateSize()
        try {
            windowManager.updateViewLayout(this, params)
        } catch (e: Throwable) {
            LogTv.e(this, e)
        }
    }

    private fun updateSize() {
        val screenWidth = resources.displayMetrics.widthPixels
        params.width = if (service.uiMode == HudContext.HudUiMode.Tv) screenWidth / 3 else screenWidth / 2
        params.height = params.width * videoHeight / videoWidth
    }

    fun onVideoSizeChanged(width: Int, height: Int) {
        if (width <= 0 || height <= 0) return
        videoWidth = width
        videoHeight = height
        updateLayout()
    }

    fun showProgress() { progress.visibility = View.VISIBLE }

    fun hideProgress() { progress.visibility = View.GONE }

    fun showImage() {
        isImageVisible = true
        image.visibility = View.VISIBLE
    }

    fun hideImage() {
        isImageVisible = false
        image.visibility = View.GONE
    }

    fun setImageBitmap(bitmap: Bitmap) = image.setImageBitmap(bitmap)

    fun enableSubtitles(enabled: Boolean) {
        subtitlesEnabled = enabled
        subtitle.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    fun updateSubtitle(text: String?) {
        subtitle.text = text
        subtitle.visibility = if (subtitlesEnabled && !text.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    fun showControls(show: Boolean) { controls.visibility = if (show) View.VISIBLE else View.GONE }

    /** Shows pause while playing and play otherwise; showControls also brings the controls up. */
    fun updatePlayButton(playing: Boolean, showControls: Boolean) {
        playButton.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        if (showControls) showControls(true)
    }

    fun setVisible() { visibility = View.VISIBLE }

    fun onClose() {
        try {
            windowManager.removeView(this)
        } catch (e: Throwable) {
            LogTv.e(this, e)
        }
    }
}
