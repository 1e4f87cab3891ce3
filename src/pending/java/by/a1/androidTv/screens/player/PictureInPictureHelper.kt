/*
 * Wraps an Activity to put it into picture-in-picture, using aspect-ratio parameters on API 26 and
 * higher and the plain call below that. A nullable-receiver check reports whether the wrapped
 * activity is currently in that mode.
 */
package by.a1.androidTv.screens.player

import android.app.Activity
import android.app.PictureInPictureParams
import android.os.Build
import android.util.Rational
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.utils.Log

class PictureInPictureHelper(val activity: Activity) {

    companion object {
        /**
         * Works on a null helper too: a missing helper or activity yields false, not an exception.
         */
        fun PictureInPictureHelper?.isInPictureInPictureMode(): Boolean =
            this?.activity?.isInPictureInPictureMode == true
    }

    fun enterPictureInPictureMode(contentSize: Size) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The ratio comes straight from the content size; for example, 1920 by 1080 gives
            // Rational(1920, 1080).
            val params = PictureInPictureParams.Builder()
                .setAspectRatio(Rational(contentSize.width, contentSize.height))
                .build()
            // Any failure here is logged and swallowed, so the player keeps running in full
            // screen.
            try {
                activity.enterPictureInPictureMode(params)
            } catch (ex: Throwable) {
                Log.e(this, "pip: $ex")
            }
        } else {
            // Below API 26 no parameters can be passed, so the system picks the window shape, and
            // this call is not guarded.
            activity.enterPictureInPictureMode()
        }
    }
}
