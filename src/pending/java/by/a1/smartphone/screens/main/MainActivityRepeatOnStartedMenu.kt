/*
 * Ties menu-state collection for the given view model to the owner's lifecycle, starting it at the
 * given state and cancelling it below that state.
 */
package by.a1.smartphone.screens.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import by.a1.common.features.main.MainViewModel

suspend inline fun MainActivity.repeatOnStartedMenu(
    owner: LifecycleOwner,
    state: Lifecycle.State,
    model: MainViewModel,
) {
    owner.repeatOnLifecycle(state) { collectMenuState(model) }
}
