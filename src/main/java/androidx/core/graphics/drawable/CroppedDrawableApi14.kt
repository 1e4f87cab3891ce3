/*
 * Wraps a Drawable so that it reports a fixed target size as both intrinsic and minimum size. Any
 * bounds request is replaced by a rectangle from the origin to that target size.
 */
package androidx.core.graphics.drawable

import android.graphics.drawable.Drawable

internal class CroppedDrawableApi14(
    wrapped: Drawable,
    private val targetWidth: Int,
    private val targetHeight: Int
) : WrappedDrawableApi14(wrapped) {

    override fun getIntrinsicWidth(): Int {
        return targetWidth
    }

    override fun getIntrinsicHeight(): Int {
        return targetHeight
    }

    override fun getMinimumWidth(): Int {
        return targetWidth
    }

    override fun getMinimumHeight(): Int {
        return targetHeight
    }

    /**
     * The given coordinates are ignored, so a layout that asks for 200x100 still gets bounds of
     * 0,0,targetWidth,targetHeight.
     */
    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(0, 0, targetWidth, targetHeight)
    }
}
