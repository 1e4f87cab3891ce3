/*
 * Drives the player's double-tap rewind overlay. Each tap shows the forward or backward container,
 * restarts the circle clip animation at the tap's relative position and adds the tap's amount to a
 * running total. The total is shown as plural text. Repeated taps in one direction add up. A tap
 * in the other direction, or one after the overlay has hidden, resets the total to zero. When the
 * circle animation ends, both containers are hidden and both icons stopped.
 */
package com.talnemex.smartphone.features.player

import android.view.View
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.utils.Log
import databinding.PlayerBinding
import res.AppIcons
import res.AppPlurals

class DoubleTapRewindHolder(
    private val binding: PlayerBinding,
) {
    private val rootLayout = binding.root
    private val forwardContainer = binding.forwardRewindContainer
    private val backwardContainer = binding.backwardRewindContainer
    private val forwardText = binding.forwardRewindText
    private val backwardText = binding.backwardRewindText
    private val circleClipTapView = binding.circleClipTapView
    private val forwardIcon = AnimatedVectorDrawableCompat.create(
        binding.root.context,
        AppIcons.rewindForward,
    )
    private val backwardIcon = AnimatedVectorDrawableCompat.create(
        rootLayout.context,
        AppIcons.rewindBackward,
    )
    /**
     * Running sum of amounts for the direction currently shown; it goes back to zero whenever a
     * direction's container becomes visible again.
     */
    private var rewindTotal = 0

    init {
        forwardText.setCompoundDrawablesWithIntrinsicBounds(null, forwardIcon, null, null)
        backwardText.setCompoundDrawablesWithIntrinsicBounds(null, backwardIcon, null, null)

        // Hiding both containers here is what makes the next tap find its container not visible,
        // so it resets rewindTotal and starts the icon again.
        circleClipTapView.setPerformAtEnd {
            forwardContainer.visibility = View.INVISIBLE
            backwardContainer.visibility = View.INVISIBLE
            forwardIcon?.stop()
            backwardIcon?.stop()
        }
    }

    private fun updateRewindText(forward: Boolean, amount: Int) {
        // The amount is added before formatting, so two taps of 10 show the text for 20. The total
        // both picks the plural form and fills in the number.
        rewindTotal += amount
        (if (forward) forwardText else backwardText).apply {
            text = rootLayout.resources.getQuantityString(AppPlurals.rewindAmount, rewindTotal, rewindTotal)
        }
    }

    fun onDoubleTapProgressUp(
        direction: RewindDirection,
        progressRelX: Float,
        progressRelY: Float,
        amount: Int,
    ) {
        Log.i(this, "onDoubleTapProgressUp = $progressRelX, $progressRelY")

        when (direction) {
            RewindDirection.BACKWARD -> {
                // This runs only on the first tap in this direction, or after a switch or the end
                // callback. It resets the total and swaps containers. Later taps skip it, so the
                // total keeps growing and the icon animation is not restarted.
                if (backwardContainer.visibility != View.VISIBLE) {
                    rewindTotal = 0
                    forwardContainer.visibility = View.INVISIBLE
                    backwardContainer.visibility = View.VISIBLE

                    backwardIcon?.start()
                }
                // The position is set inside the reset callback, so the circle is redrawn at this
                // tap's relative coordinates.
                circleClipTapView.resetAnimation {
                    circleClipTapView.updatePosition(progressRelX, progressRelY)
                }

                updateRewindText(false, amount)
            }

            RewindDirection.FORWARD -> {
                if (forwardContainer.visibility != View.VISIBLE) {
                    rewindTotal = 0
                    backwardContainer.visibility = View.INVISIBLE
                    forwardContainer.visibility = View.VISIBLE

                    forwardIcon?.start()
                }
                circleClipTapView.resetAnimation {
                    circleClipTapView.updatePosition(progressRelX, progressRelY)
                }
                updateRewindText(true, amount)
            }

            else -> circleClipTapView.circleAnimator.end()
        }
    }
}
