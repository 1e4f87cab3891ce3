/*
 * Receives the loaded channel logo from Glide and composes the shortcut icon from it. The logo is
 * drawn into a square bitmap the size of the system app icon, inset by half the overlay radius.
 * Below Android O, a translucent circular badge with the app launcher icon is drawn over the
 * bottom-right corner. The finished bitmap is passed to Shortcut.requestPinShortcut with a VIEW
 * intent for the stored URI, and Shortcut.target is then cleared.
 */
package by.a1.smartphone.features.player.helpers

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import by.a1.common.TvApplication
import by.a1.smartphone.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.talnemex.utils.Log

internal class ShortcutCreateTarget(
    private val overlayRadius: Float,
    private val id: String,
    private val name: String,
    private val uri: Uri?
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            val context = TvApplication.instance
            val resources = context.resources
            val iconSize = resources.getDimension(android.R.dimen.app_icon_size)
            val config = resource.config ?: Bitmap.Config.ARGB_8888
            Bitmap.createBitmap(iconSize.toInt(), iconSize.toInt(), config)
            // Composition runs only when the loaded bitmap reports a config; with a null config no
            // shortcut is requested, though the target is still cleared below.
            resource.config?.let {
                val placeOverlayRadius = overlayRadius
                val id = id
                val name = name
                val uri = uri
                val bitmap = Bitmap.createBitmap(
                    iconSize.toInt(), iconSize.toInt(),
                    it
                )
                val canvas = Canvas(bitmap)
                val paintBitmap = Paint(Paint.FILTER_BITMAP_FLAG)
                // With a 48 px icon and radius 9.6, the logo fills the square from 4.8 to 43.2 on
                // each axis.
                val halfRadius = placeOverlayRadius / 2
                canvas.drawBitmap(
                    resource,
                    null,
                    RectF(halfRadius, halfRadius, iconSize - halfRadius, iconSize - halfRadius),
                    paintBitmap
                )
                // The badge centre sits one radius in from the bottom-right corner, so the circle
                // reaches the icon's right and bottom edges.
                val overlayPlaceX = iconSize - placeOverlayRadius
                val overlayPlaceY = iconSize - placeOverlayRadius
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                    // side of the square inscribed in the overlay circle
                    val iconSide = 1.4142F * placeOverlayRadius
                    val rectangleOverlayBack = overlayPlaceX - iconSide / 2
                    val rectangleOverlayFront = overlayPlaceY - iconSide / 2
                    val iconDraw = ResourcesCompat.getDrawable(resources, R.drawable.ic_launcher, null)
                    paint.color = Color.GRAY
                    paint.alpha = 140
                    // Gray at alpha 140 is drawn first and white at alpha 120 over it, blending
                    // into a pale translucent disc.
                    canvas.drawCircle(overlayPlaceX, overlayPlaceY, placeOverlayRadius, paint)
                    paint.color = Color.WHITE
                    paint.alpha = 120
                    canvas.drawCircle(overlayPlaceX, overlayPlaceY, placeOverlayRadius, paint)
                    if (iconDraw != null) {
                        canvas.drawBitmap(
                            iconDraw.toBitmap(iconSize.toInt(), iconSize.toInt(), null),
                            null,
                            RectF(
                                rectangleOverlayBack, rectangleOverlayFront,
                                rectangleOverlayBack + iconSide,
                                rectangleOverlayFront + iconSide
                            ),
                            paintBitmap
                        )
                    }
                }
                // The intent is limited to this app's package, so the deep link opens here rather
                // than in another handler.
                Shortcut.requestPinShortcut(
                    id, name, bitmap,
                    Intent().setAction(Intent.ACTION_VIEW).setData(uri)
                        .setPackage(context.packageName)
                )
            }
            // Skipped when an exception is thrown above, in which case the target stays set and
            // the error is only logged.
            Shortcut.target = null
        } catch (t: Throwable) {
            Log.e(t) { "Shortcut.create" }
        }

    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // Clears the shared reference when Glide releases this target without delivering a bitmap.
        Shortcut.target = null
    }
}
