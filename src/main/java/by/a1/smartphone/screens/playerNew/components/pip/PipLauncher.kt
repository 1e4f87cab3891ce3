package by.a1.smartphone.screens.playerNew.components.pip

import android.app.Activity
import android.app.PictureInPictureParams
import android.graphics.Rect
import android.os.Build
import android.util.Rational

/**
 * Puts the activity into picture-in-picture on request, animating from the player's bounds with
 * the video's aspect ratio; a null bound or ratio is left unset. Below API 26 there is no PiP.
 */
internal object PipLauncher {
    fun enterPictureInPicture(activity: Activity, sourceRectHint: Rect?, aspectRatio: Rational?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val builder = PictureInPictureParams.Builder().setSourceRectHint(sourceRectHint)
        aspectRatio?.let { builder.setAspectRatio(it) }
        activity.enterPictureInPictureMode(builder.build())
    }
}
