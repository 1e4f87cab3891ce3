/*
 * Loads a studio logo Bitmap by passing logoId to loadLogoImage.
 */
package by.a1.androidTv.newscreens

import android.content.Context
import android.graphics.Bitmap

internal suspend fun loadStudioLogo(context: Context, logoId: String?): Bitmap? {
    return loadLogoImage(context, logoId)
}
