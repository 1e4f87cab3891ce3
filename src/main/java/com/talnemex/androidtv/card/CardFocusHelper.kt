/*
 * Gives a card view its focus effect: each focus change starts a 200 ms eased animator that moves
 * a shared progress value from 0 to 1 or from 1 to 0. Each frame writes that progress into the
 * view's elevation and scale, so both reach their focused values together. Changing focusedScale
 * later reuses the current progress, either right away or through a short 50 ms scale animation.
 * Focus changes also toggle the selected state used for nested marquees and are passed on to the
 * callback, and a TouchWheelScrollHelper can be attached for ctrl+arrow focus moves.
 */
package com.talnemex.androidtv.card

import android.animation.ValueAnimator
import android.view.KeyEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import com.talnemex.androidtv.R

class CardFocusHelper(
    private val view: View,
    defaultFocusedScale: Float = 1.15f,
    handleTouchwheel: Boolean = true,
    private val animateFocusedScaleChange: Boolean = false,
    private val marqueeAlwaysEnabled: Boolean = false,
    onFocusChanged: (Boolean) -> Unit = {}
) {
    private val resources = view.context.resources
    private val defaultElevation = view.elevation
    // Extra elevation reached at full progress, added on top of the elevation the view had when
    // this helper was built.
    private val addForFocusedElevation = resources.getDimensionPixelOffset(R.dimen.card_focused_elevation_bonus).toFloat()

    private val focusAnimator: ValueAnimator
    private val unfocusAnimator: ValueAnimator

    private var viewAnimation: ViewPropertyAnimator? = null
    private var focused = false
    private var lastAnimator: ValueAnimator? = null
    // Ranges from 0 when unfocused to 1 when fully focused; the animators write it and both the
    // elevation and the scale are derived from it.
    private var focusAnimationProgress: Float = 0f

    var focusedScale: Float = defaultFocusedScale
        set(value) {
            // Only a real change does anything; on an unfocused card the progress is 0, so the
            // final scale stays 1 and only a later focus shows the new value.
            if (field != value) {
                field = value
                if (animateFocusedScaleChange) {
                    changeScaleAnimated()
                } else {
                    updateScale()
                }
            }
        }

    private var touchWheelScrollHelper: TouchWheelScrollHelper? = null

    init {
        focusAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                onAnimationProgressChanged(it.animatedValue as Float)
                updateScale()
            }
            interpolator = AccelerateDecelerateInterpolator()
            duration = focusAnimationDuration
        }

        unfocusAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener {
                onAnimationProgressChanged(it.animatedValue as Float)
                updateScale()
            }
            interpolator = AccelerateDecelerateInterpolator()
            duration = focusAnimationDuration
        }

        view.apply {
            elevation = defaultElevation
            setOnFocusChangeListener { _, hasFocus ->
                if (focused != hasFocus) {
                    // Stops any focusedScale animation so it does not compete with the per-frame
                    // scale writes of the focus animators.
                    viewAnimation?.cancel()
                    viewAnimation = null
                    focused = hasFocus
                    // Cancels the opposite animator first; otherwise both would write the progress
                    // at once.
                    lastAnimator?.cancel()
                    lastAnimator = if (focused) focusAnimator else unfocusAnimator
                    lastAnimator?.start()
                }
                // Runs on every callback, even when the focus state did not change.
                setNestedTextsMarqueeEnabled(hasFocus)
                onFocusChanged(hasFocus)
            }
            if (marqueeAlwaysEnabled) {
                isSelected = true
            }
        }

        if (handleTouchwheel) {
            touchWheelScrollHelper = TouchWheelScrollHelper(view)
        }
    }

    // Returns null when touch-wheel handling was turned off in the constructor.
    fun handleWheelKeyEvent(view: View, event: KeyEvent): Boolean? =
        touchWheelScrollHelper?.handleWheelKeyEvent(view, event)

    private fun setNestedTextsMarqueeEnabled(enabled: Boolean) {
        // Selection is passed down to child views, and that selected state is what lets their
        // TextView marquees run.
        if (!marqueeAlwaysEnabled) { // if marquee always enabled, selection is set once at start
            view.forceLayout()
            view.isSelected = enabled
        }
    }

    private fun onAnimationProgressChanged(value: Float) {
        focusAnimationProgress = value
        // Example: with a bonus of 8 px and progress 0.5, elevation is the default plus 4 px.
        view.elevation = defaultElevation + addForFocusedElevation * value
    }

    private fun changeScaleAnimated() {
        viewAnimation = view.animate()
            .scaleX(calculateFinalScale())
            .scaleY(calculateFinalScale())
            .setDuration(viewAnimationDuration)
            .withEndAction {
                viewAnimation = null
            }
        viewAnimation?.start()
    }

    private fun updateScale() {
        view.scaleX = calculateFinalScale()
        view.scaleY = calculateFinalScale()
    }

    // Example: with focusedScale 1.15 and progress 0.5, the scale is 1 + 0.15 × 0.5 = 1.075.
    private fun calculateFinalScale(): Float = 1f + (focusedScale - 1f) * focusAnimationProgress

    companion object {
        private const val focusAnimationDuration = 200L
        private const val viewAnimationDuration = 50L
    }
}
