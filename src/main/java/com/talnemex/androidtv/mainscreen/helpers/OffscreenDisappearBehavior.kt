package com.talnemex.androidtv.mainscreen.helpers

import android.view.View
import android.view.animation.LinearInterpolator
import com.talnemex.kotlin.extensions.view.visible

/**
 * The class controls the visibility state of the [view]:
 * when you hide the [view] with [setVisibility] it is moved up by its bottom coordinate
 * and then, if [visibilityChangeAllowed], made not visible.
 *
 * This class does not change any other values of the [view] like margins and padding.
 *
 * When you show the view it is moved down from that position to create
 * the illusion of the view appearing on the screen.
 */
class OffscreenDisappearBehavior(
    private val view: View,
    private val visibilityChangeAllowed: Boolean = true,
    visibleOnInit: Boolean = view.visible
) {
    /**
     * APPEARING and DISAPPEARING last only while an animation runs. Their end actions settle them
     * into VISIBLE or HIDDEN.
     */
    enum class State {
        VISIBLE,
        APPEARING,
        DISAPPEARING,
        HIDDEN
    }

    var state: State = if (visibleOnInit) {
        State.VISIBLE
    } else {
        State.HIDDEN
    }
        private set

    /** The same switch as [setVisibility], as a property: true while the view is visible or appearing. */
    var visibility: Boolean
        get() = state == State.VISIBLE || state == State.APPEARING
        @JvmName("changeVisibility") set(value) = setVisibility(value)

    init {
        // A view hidden on init starts settled, with no disappearing animation.
        if (!visibleOnInit) changeViewVisibilityIfAllowed(false)
    }

    fun setVisibility(visible: Boolean) {
        // A request that reverses a running animation goes straight to the opposite animating
        // state. Only a settled state can repeat itself.
        val newState = calculateStateState(state, visible)
        // Repeated requests in the same state are ignored, so a running animation is not
        // restarted.
        if (state != newState) changeState(newState)
    }

    private fun calculateStateState(oldState: State, visible: Boolean): State {
        return if (visible) {
            if (oldState == State.VISIBLE) State.VISIBLE else State.APPEARING
        } else {
            if (oldState == State.HIDDEN) State.HIDDEN else State.DISAPPEARING
        }
    }

    private fun changeState(newState: State) {
        if (state != newState) {
            state = newState
            when (newState) {
                State.VISIBLE -> {
                    changeViewVisibilityIfAllowed(true)
                }
                State.APPEARING -> {
                    showWithAnimation()
                }
                State.DISAPPEARING -> {
                    hideWithAnimation()
                }
                State.HIDDEN -> {
                    changeViewVisibilityIfAllowed(false)
                }
            }
        }
    }

    private fun hideWithAnimation() {
        // Resets to the resting position, so a hide that interrupts an appear starts from the same
        // place every time.
        view.translationY = 0.0f
        state = State.DISAPPEARING
        view
            .animate()
            .translationY(-view.bottom.toFloat())
            .setStartDelay(0L)
            .setDuration(searchMoveAnimationDuration)
            .setInterpolator(LinearInterpolator())
            .withEndAction {
                // A new animation on translationY cancels this one, and a cancelled animation
                // skips its end action, so the state is not overwritten.
                changeViewVisibilityIfAllowed(false)
                state = State.HIDDEN
            }
            .start()
    }

    private fun showWithAnimation() {
        //The view is moved off the screen before it is made visible,
        //so no part of it shows up before the animation starts.
        state = State.APPEARING
        view.translationY = -view.bottom.toFloat()
        changeViewVisibilityIfAllowed(true)

        view
            .animate()
            .translationY(0.0f)
            .setStartDelay(searchShowAnimationDelay)
            .setDuration(searchMoveAnimationDuration)
            .setInterpolator(LinearInterpolator())
            .withEndAction {
                state = State.VISIBLE
            }
            .start()
    }

    private fun changeViewVisibilityIfAllowed(visible: Boolean) {
        // When not allowed, the view stays visible and is only moved off screen.
        if (visibilityChangeAllowed) view.visible = visible
    }

    companion object {
        /**
         * The durations are in milliseconds.
         */
        private const val searchMoveAnimationDuration = 100L
        private const val searchShowAnimationDelay = 150L
    }
}
