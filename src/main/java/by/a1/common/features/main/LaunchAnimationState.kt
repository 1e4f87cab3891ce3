/*
 * Two launch animation phases, start and end, as a closed hierarchy.
 */
package by.a1.common.features.main

sealed class LaunchAnimationState {
    data object StartAnimation : LaunchAnimationState()
    data object EndAnimation : LaunchAnimationState()
}
