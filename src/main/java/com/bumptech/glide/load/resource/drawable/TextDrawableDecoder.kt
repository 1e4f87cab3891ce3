package com.bumptech.glide.load.resource.drawable

import android.content.Context
import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.talnemex.textdrawable.TextDrawable

/** Draws a [TextDrawable] into a bitmap of the requested size, for the TextDrawable-to-Bitmap path that GlideInit registers. */
class TextDrawableDecoder(private val context: Context) : ResourceDecoder<TextDrawable, Bitmap> {

    override fun handles(source: TextDrawable, options: Options) = true

    override fun decode(source: TextDrawable, width: Int, height: Int, options: Options): Resource<Bitmap>? =
        BitmapResource.obtain(source.toBitmap(width, height), Glide.get(context).bitmapPool)
}
