package by.a1.androidTv.newscreens

import android.content.Context
import android.graphics.Bitmap

/**
 * Loads the channel logo named [resourceName] as a [Bitmap].
 */
internal suspend fun loadChannelLogo(context: Context, resourceName: String?): Bitmap? {
    // A null resourceName is passed on unchanged; loadChannelImage decides the result.
    return loadChannelImage(context, resourceName)
}
