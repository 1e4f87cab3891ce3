/*
 * Models whether the player is hidden, expanded, collapsed or mid-transition, as a sealed
 * Parcelable hierarchy so the state can be written to a Parcel. Every Shown state reports
 * animationProgress on one scale, where 0 is expanded and 1 is collapsed.
 */
package by.a1.smartphone.screens.playerNew.state

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class MinimizableState : Parcelable {

    @Parcelize
    object Hidden : MinimizableState() {
        override fun toString(): String = "MinimizableState::Hidden"
    }

    sealed class Shown : MinimizableState() {
        abstract val animationProgress: Float

        @Parcelize
        object Collapsed : Shown() {
            override val animationProgress: Float
                get() = 1f

            override fun toString(): String = "MinimizableState::Collapsed"
        }

        @Parcelize
        object Expanded : Shown() {
            override val animationProgress: Float
                get() = 0f

            override fun toString(): String = "MinimizableState::Expanded"
        }

        @Parcelize
        data class Transition(
            private val progress: Float,
            val target: Shown,
        ) : Shown() {
            override fun toString(): String =
                "MinimizableState::Transition target: $target progress: $progress " +
                        "animationProgress: $animationProgress"

            /**
             * Raw progress counts toward the target, so it is flipped when heading to Expanded:
             * progress 0.3 toward Expanded gives 0.7, toward Collapsed stays 0.3.
             */
            override val animationProgress: Float
                get() = if (target is Expanded) 1 - progress else progress
        }
    }
}
