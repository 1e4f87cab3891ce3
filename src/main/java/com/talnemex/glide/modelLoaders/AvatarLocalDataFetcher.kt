/*
 * Builds a local avatar image for Glide without any I/O. It draws either a bold first letter in a
 * round, bordered shape or a resource drawable with an optional tint. The drawing is rendered at
 * size×size into an ARGB bitmap, which is returned clipped to a circle. The result goes to the
 * callback before loadData returns, so cancel and cleanup have nothing to release.
 */
package com.talnemex.glide.modelLoaders

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.resource.drawable.DrawableDecoderCompat
import com.talnemex.textdrawable.TextDrawable

class AvatarLocalDataFetcher(
    private val context: Context,
    private val model: AvatarInfo.Local,
    private val size: Int
) : DataFetcher<Drawable> {

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) {
        val drawable: Drawable = when (model) {
            is AvatarInfo.Local.FirstLetter -> {
                // Trimming first keeps leading spaces from becoming the letter, so "  anna" gives
                // "A". An empty or all-space name makes substring throw.
                val firstLetter = model.name.trim().substring(0, 1).uppercase()
                TextDrawable.builder()
                    .beginConfig()
                    .withBorder(4f)
                    .textColor(model.letterColor)
                    .width(size)
                    .height(size)
                    .bold()
                    .endConfig()
                    .buildRound(firstLetter, model.backgroundColor)
            }
            is AvatarInfo.Local.Resource -> {
                // mutate() keeps the tint from changing other drawables loaded from the same
                // resource, since they share state by default.
                val resourceDrawable = DrawableDecoderCompat.getDrawable(context, model.id, null).mutate()
                val tint = model.tint
                if (tint != null) {
                    DrawableCompat.setTint(resourceDrawable, tint)
                }
                resourceDrawable
            }
        }
        val result = LayerDrawable(
            arrayOf(
                drawable
            )
        ).apply {
            // The layer passes these bounds to its only child, so the drawable fills the whole
            // size×size area before it is drawn.
            setBounds(0, 0, size, size)
        }
        // Render into a bitmap so the result can be clipped to a circle
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply {
            result.draw(Canvas(this))
        }
        callback.onDataReady(
            RoundedBitmapDrawableFactory.create(context.resources, bitmap).apply {
                // A radius of half the side makes the rounded corners meet as a circle. For
                // example, size 96 gives radius 48.
                cornerRadius = (size / 2).toFloat()
            }
        )
    }

    override fun getDataClass(): Class<Drawable> = Drawable::class.java
    override fun getDataSource(): DataSource = DataSource.LOCAL
    override fun cancel() {}
    override fun cleanup() {}

}
