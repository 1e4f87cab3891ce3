/*
 * Forwards each navigation event from the view model to the NavController, but only while the view
 * lifecycle is RESUMED. Collection is cancelled when the lifecycle leaves that state and restarted
 * on resume.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import by.a1.common.content.programs.ProgramDetailsViewModel

internal suspend fun onRepeatOnResumed(
    viewLifecycleOwner: LifecycleOwner,
    data: ProgramDetailsViewModel,
    navController: NavController
) {
    viewLifecycleOwner.repeatOnLifecycle(state = Lifecycle.State.RESUMED) {
        data.navigationEvents.collect { direction ->
            navController.navigate(direction)
        }
    }
}
