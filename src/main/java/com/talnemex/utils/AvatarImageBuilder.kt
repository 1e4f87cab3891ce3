/*
 * Renders a circular avatar drawable off the main thread and delivers it on the main thread. The
 * source is a web image fetched through Glide, a tinted drawable resource, or the first letter of
 * a name. The chosen drawable is stacked over a solid background, plus an overlay for the current
 * user. The stack is then flattened to a size-by-size bitmap and rounded into a circle.
 */
package com.talnemex.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.talnemex.kotlin.extensions.rx.Rx
import com.talnemex.lib.R
import com.talnemex.textdrawable.TextDrawable
import com.talnemex.v3.items.AvatarInfo
import com.talnemex.widgets.IImageBase
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object AvatarImageBuilder {

    /**
     * The work runs on the io scheduler because the web branch blocks while Glide downloads the
     * image.
     */
    fun build(context: Context, info: AvatarInfo, size: Int) = Rx.single {
        buildImageInternal(context, info, size)
    }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())!!

    private fun loadUserAvatar(context: Context, size: Int, image: IImageBase?): Drawable? {
        if (image == null) return null
        // Any failure while loading or drawing yields null, and buildImageInternal then returns
        // null with no background drawn.
        return try {
            val target = Glide.with(context).load(image.getImageUrl(size, size, ImageView.ScaleType.CENTER_CROP))
                    .submit(size, size)
            try {
                BitmapDrawable(context.resources, drawableToBitmap(target.get(), size))
            } finally {
                // Clearing the target releases Glide's resources for this request, whether or not
                // drawing succeeded.
                Glide.with(context).clear(target)
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun getNewUserAvatar(context: Context, @DrawableRes res: Int): Drawable {
        val avatarDrawable = ContextCompat.getDrawable(context, res)
        if (avatarDrawable != null) {
            DrawableCompat.setTint(avatarDrawable,
                    ContextCompat.getColor(context, R.color.user_avatar_for_new))
        }
        // An empty ColorDrawable is returned when the resource cannot be loaded, so this branch
        // never returns null.
        return avatarDrawable ?: ColorDrawable()
    }

    private fun getNamedUserAvatar(context: Context, size: Int, letter: String?): Drawable? {
        return if (letter.isNullOrEmpty()) null else {
            TextDrawable.builder()
                    .beginConfig()
                    .textColor(ContextCompat.getColor(context, R.color.user_avatar_for_name))
                    .width(size).height(size)
                    .bold()
                    .endConfig()
                    .buildRound(letter.substring(0, 1).uppercase(), ContextCompat.getColor(context, android.R.color.transparent))
        }
    }

    private fun buildImageInternal(context: Context, avatarInfo: AvatarInfo, size: Int): Drawable? {
        val image = when (val img = avatarInfo.image) {
            is AvatarInfo.InternalImage.Web -> loadUserAvatar(context, size, img.image)
            is AvatarInfo.InternalImage.Resource -> getNewUserAvatar(context, img.resource)
            is AvatarInfo.InternalImage.Letter -> getNamedUserAvatar(context, size, img.letter)
        }
        return image?.let {
            val background = ColorDrawable(ContextCompat.getColor(context, R.color.user_avatar_background))
            val drawableList = mutableListOf<Drawable>(background, image)
            if (avatarInfo.currentUser) {
                ContextCompat.getDrawable(context, R.drawable.circle_profile_avatar_current_overlay)?.also {
                    drawableList.add(it)
                }
            }
            val ld = LayerDrawable(drawableList.toTypedArray())
            val bitmap = drawableToBitmap(ld, size)
            // A corner radius of half the size turns the square bitmap into a circle; for example,
            // size 96 gives radius 48.
            RoundedBitmapDrawableFactory.create(context.resources, bitmap).apply { cornerRadius = (size / 2).toFloat() }
        }
    }

    private fun drawableToBitmap(drawable: Drawable, size: Int): Bitmap {
        // A drawable paints only within its bounds, so the bounds are set to cover the whole
        // size-by-size bitmap before drawing.
        drawable.setBounds(0, 0, size, size)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        return bitmap
    }
}
