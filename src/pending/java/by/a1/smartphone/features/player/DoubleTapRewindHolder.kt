/*
 * Shows the double-tap seek feedback on the player screen: a forward or backward container with an
 * animated arrow and a running count of seconds, plus a circular tap ripple.
 * showDoubleTapAnimation is called for each tap. The first tap in a direction shows that side,
 * hides the other and resets the count, while later taps only add to the count. When the ripple's
 * end action runs, both sides are hidden and the arrows stopped, so the next tap starts a fresh
 * count.
 */
package by.a1.smartphone.features.player

import android.view.View
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import by.a1.common.player.models.RewindDirection
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ScreenPlayerBinding
import com.talnemex.utils.Log

class DoubleTapRewindHolder(
    binding: ScreenPlayerBinding
) {
    private val rootView = binding.root

    private val forwardContainer = binding.forwardRewindContainer
    private val backwardContainer = binding.backwardRewindContainer
    private val forwardTextView = binding.forwardRewindText
    private val backwardTextView = binding.backwardRewindText
    private val circleClipTapView = binding.circleClipTapView

    /**
     * create may return null, so both animations are only touched through safe calls.
     */
    private val forwardAnimation =
        AnimatedVectorDrawableCompat.create(binding.root.context, R.drawable.ic_forward_rewind_animated)
    private val backwardAnimation =
        AnimatedVectorDrawableCompat.create(rootView.context, R.drawable.ic_backward_rewind_animated)

    /**
     * Seconds summed for the side now shown, set back to zero whenever a side first becomes
     * visible.
     */
    private var currentRewindDistance: Int = 0

    init {
        forwardTextView.setCompoundDrawablesWithIntrinsicBounds(null, forwardAnimation, null, null)
        backwardTextView.setCompoundDrawablesWithIntrinsicBounds(null, backwardAnimation, null, null)

        circleClipTapView.setPerformAtEnd {
            forwardContainer.visibility = View.INVISIBLE
            backwardContainer.visibility = View.INVISIBLE

            forwardAnimation?.stop()
            backwardAnimation?.stop()
        }
    }

    fun showDoubleTapAnimation(
        direction: RewindDirection,
        eventX: Float,
        eventY: Float,
        progressPositionDiff: Int
    ) {
        Log.d(this, "onDoubleTapProgressUp = $eventX, $eventY")
        when (direction) {
            RewindDirection.BACKWARD -> {
                // Visibility marks a backward run already in progress, so taps of 10 and 10 show
                // 20 seconds rather than 10.
                if (backwardContainer.visibility != View.VISIBLE) {
                    currentRewindDistance = 0
                    forwardContainer.visibility = View.INVISIBLE
                    backwardContainer.visibility = View.VISIBLE

                    backwardAnimation?.start()
                }
                // The ripple restarts at the new touch point on every tap, even within a run.
                circleClipTapView.resetAnimation {
                    circleClipTapView.updatePosition(eventX, eventY)
                }
                showRewindData(false, progressPositionDiff)
            }

            RewindDirection.FORWARD -> {
                if (forwardContainer.visibility != View.VISIBLE) {
                    currentRewindDistance = 0
                    backwardContainer.visibility = View.INVISIBLE
                    forwardContainer.visibility = View.VISIBLE

                    forwardAnimation?.start()
                }
                circleClipTapView.resetAnimation {
                    circleClipTapView.updatePosition(eventX, eventY)
                }
                showRewindData(true, progressPositionDiff)
            }

            else -> circleClipTapView.circleAnimator.end()
        }
    }

    private fun showRewindData(isForward: Boolean, progressPositionDiff: Int) {
        // The plural form is picked from the running total, so a total of 1 gets the singular form
        // and 20 gets the plural form for the locale.
        currentRewindDistance += progressPositionDiff
        (if (isForward) forwardTextView else backwardTextView).text = rootView.resources.getQuantityString(
            R.plurals.seconds, currentRewindDistance, currentRewindDistance
        )
    }
}
