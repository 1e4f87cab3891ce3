/*
 * Provides a PictureInPictureHelper only when the composition runs inside an Activity on API 24 or
 * higher and the device reports the picture-in-picture feature; otherwise it returns null, so
 * callers can treat null as "not supported".
 */
package by.a1.androidTv.screens.player

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun getPip(): PictureInPictureHelper? {
    // A context that is not an Activity gives null here, which makes the result null below.
    val activity = LocalContext.current as? Activity
    // Has no keys, so the helper or null is decided once and kept for as long as this call stays
    // in the composition.
    return remember {
        if (activity != null &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
            activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        ) {
            PictureInPictureHelper(activity)
        } else {
            null
        }
    }
}
