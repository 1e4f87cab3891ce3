/*
 * Puts an activity into picture-in-picture mode with the video's aspect ratio, and closes the
 * activity when a local completion broadcast arrives. Callers get an instance only from
 * createIfSupported, which returns null below Android N or when the device lacks the
 * picture-in-picture feature. setSize stores the dimensions that enterPictureInPictureMode later
 * turns into the window ratio, so it should run first. Entering the mode registers
 * pipCompleteReceiver, and completePipIfNeeded sends the matching broadcast.
 */
package com.talnemex.androidtv.pictureinpucture

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.util.Rational

import com.talnemex.kotlin.extensions.finishSafe
import com.talnemex.utils.Log
import com.talnemex.utils.TvLocalBroadcastManager

class PictureInPictureModeHelperImpl private constructor(private val activity: Activity) :
    PictureInPictureModeHelper {

    /**
     * Zero until setSize runs, and read only when entering picture-in-picture.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0

    companion object {
        const val PIP_COMPLETE_ACTION = "pip_complete_action"

        /**
         * This is the only way to build the class, since the constructor is private; a null result
         * means callers must skip picture-in-picture.
         */
        fun createIfSupported(activity: Activity): PictureInPictureModeHelper? {
            return if (pictureInPictureModeAvailable(activity)) {
                PictureInPictureModeHelperImpl(activity)
            } else {
                null
            }
        }

        private fun pictureInPictureModeAvailable(context: Context): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
            } else {
                false
            }
        }
    }

    // Finishes the activity once playback signals that picture-in-picture is over
    private val pipCompleteReceiver = object : BroadcastReceiver() {
        // Unregistering first means one broadcast finishes the activity only once per
        // registration.
        override fun onReceive(context: Context, intent: Intent) {
            TvLocalBroadcastManager.getInstance().unregisterReceiver(this)
            activity.finishSafe()
        }
    }

    override fun setSize(videoWidth: Int, videoHeight: Int) {
        this.videoWidth = videoWidth
        this.videoHeight = videoHeight
    }

    override fun completePipIfNeeded() {
        TvLocalBroadcastManager.getInstance().sendBroadcast(Intent(PIP_COMPLETE_ACTION))
    }

    override fun enterPictureInPictureMode() {
        // For example, setSize(1920, 1080) gives the ratio 1920/1080, which is 16:9.
        val aspectRatio = Rational(videoWidth, videoHeight)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val params = PictureInPictureParams.Builder()
                .setAspectRatio(aspectRatio)
                .build()
            try {
                activity.enterPictureInPictureMode(params)
            } catch (e: IllegalStateException) {
                Log.e(this, e)
            }
        } else {
            @Suppress("DEPRECATION")
            activity.enterPictureInPictureMode()
        }
        registerCompletePipReceiver()
    }

    private fun registerCompletePipReceiver() {
        val filter = IntentFilter(PIP_COMPLETE_ACTION)
        TvLocalBroadcastManager.getInstance().registerReceiver(pipCompleteReceiver, filter)
    }

    /**
     * Reads the activity's own flag; instances exist only on Android N or later, where this
     * property is available.
     */
    override fun isInPictureInPictureMode(): Boolean {
        return activity.isInPictureInPictureMode
    }
}
