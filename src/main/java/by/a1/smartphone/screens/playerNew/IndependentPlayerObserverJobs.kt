/*
 * Holds the two collector jobs so each can be cancelled on its own.
 */
package by.a1.smartphone.screens.playerNew

import kotlinx.coroutines.Job

data class IndependentPlayerObserverJobs(
    val content: Job,
    val related: Job,
)
