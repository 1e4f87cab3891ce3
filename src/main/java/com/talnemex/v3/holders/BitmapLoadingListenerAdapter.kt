/*
 * Wraps a Kotlin lambda as a BaseImageView.BitmapLoadingListener and ignores the lambda's return
 * value.
 */
package com.talnemex.v3.holders

import android.graphics.Bitmap
import com.talnemex.widgets.BaseImageView

internal class BitmapLoadingListenerAdapter(private val function: (Bitmap) -> Any?) : BaseImageView.BitmapLoadingListener {
    override fun onBitmapLoaded(bitmap: Bitmap) {
        function(bitmap)
    }
}
