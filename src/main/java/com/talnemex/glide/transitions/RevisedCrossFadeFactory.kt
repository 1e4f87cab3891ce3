/*
 * Supplies Glide transition options whose factory is also the transition. build hands back the
 * same instance for every request, and transition replaces the view's drawable with a
 * TransitionDrawable that animates from the old picture to the new one. The instance holds only
 * its constructor values, so sharing it keeps no per-request state.
 */
package com.talnemex.glide.transitions

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import androidx.core.graphics.drawable.croppedDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.TransitionFactory
import com.talnemex.glide.GlideHelper

/**
 * Transition that fades from the current drawable (or the placeholder) to the new one,
 * cropping the previous drawable to the new drawable's intrinsic size when they differ.
 */
class RevisedCrossFadeFactory private constructor(
    private val durationMillis: Int,
    private val placeholder: Drawable? = null,
    private val isCrossFade: Boolean = false,
) : TransitionFactory<Drawable>, Transition<Drawable> {

    override fun transition(newDrawable: Drawable?, adapter: Transition.ViewAdapter?): Boolean {
        val safeNewDrawable = newDrawable?.let { GlideHelper.safe(it) }

        // Returning false tells Glide the transition did not set the resource, so the target must
        // set it itself.
        if (safeNewDrawable == null || adapter == null) return false

        val current = adapter.currentDrawable?.let { GlideHelper.safe(it) }
            ?: placeholder?.let { GlideHelper.safe(it) }
            ?: ColorDrawable(Color.TRANSPARENT)

        // Only a new drawable with positive intrinsic size drives cropping, and a ColorDrawable
        // reports -1. So a 300x200 image over the transparent fallback (-1 x -1) calls
        // croppedDrawable(300, 200), while a new ColorDrawable leaves current unchanged.
        val finalCurrent = safeNewDrawable.intrinsicWidth.let { width ->
            safeNewDrawable.intrinsicHeight.let { height ->
                if (width > 0 && height > 0 &&
                    (current.intrinsicWidth != width || current.intrinsicHeight != height)
                ) {
                    current.croppedDrawable(width, height)
                } else {
                    current
                }
            }
        }

        val transitionDrawable = TransitionDrawable(arrayOf(finalCurrent, safeNewDrawable))
        // With cross fade off, the first layer stays opaque and the new one fades in over it. With
        // it on, the first layer also fades out.
        transitionDrawable.isCrossFadeEnabled = isCrossFade
        transitionDrawable.startTransition(durationMillis)
        adapter.setDrawable(transitionDrawable)
        return true
    }

    override fun build(dataSource: DataSource, isFirstResource: Boolean): Transition<Drawable> = this

    companion object {
        fun newTransition(
            duration: Int,
            placeholder: Drawable? = null,
            isCrossFade: Boolean = false
        ): DrawableTransitionOptions {
            return DrawableTransitionOptions()
                .transition(RevisedCrossFadeFactory(duration, placeholder, isCrossFade))
        }
    }
}
