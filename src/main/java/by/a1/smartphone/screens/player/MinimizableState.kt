/*
 * Models the player overlay as hidden, or shown as collapsed, expanded or mid-transition toward
 * one of those. Shown states expose animationProgress on one scale, where 0 is expanded and 1 is
 * collapsed. Every state is Parcelable, so it can be kept in a Bundle.
 */
package by.a1.smartphone.screens.player

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class MinimizableState : Parcelable {

    @Parcelize
    object Hidden : MinimizableState() {
        override fun toString() = "MinimizableState::Hidden"
    }

    sealed class Shown : MinimizableState() {

        abstract val animationProgress: Float

        @Parcelize
        object Collapsed : Shown() {
            override fun toString() = "MinimizableState::Collapsed"
            override val animationProgress: Float
                get() = 1f
        }

        @Parcelize
        object Expanded : Shown() {
            override fun toString() = "MinimizableState::Expanded"
            override val animationProgress: Float
                get() = 0f
        }

        /**
         * Maps its raw progress onto the shared scale. Heading to Expanded with progress 0.25
         * gives 0.75. Any other target, including a nested Transition, passes progress through
         * unchanged.
         */
        @Parcelize
        data class Transition(
            private val progress: Float,
            val target: Shown
        ) : Shown() {
            // Progress is inverted when moving towards the expanded state
            override val animationProgress: Float
                get() = when (target) {
                    is Expanded -> 1 - progress
                    is Collapsed -> progress
                    else -> progress
                }

            override fun toString(): String {
                return "MinimizableState::Transition" +
                        " target: $target progress: $progress animationProgress: $animationProgress"
            }
        }
    }
}
