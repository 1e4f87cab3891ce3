/*
 * Asks the main activity's router to open the player at the event whose id is held in
 * eventToNavigate, with autoplay on. Nothing happens if the id, mainActivity or its router is
 * null.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.runtime.State
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.player.PlayerRequest
import by.a1.common.player.RelatedContentContext
import by.a1.common.player.states.PlayerInitialContent

internal fun ProgramDetailsFragment.navigateToEvent(eventToNavigate: State<String?>) {
    eventToNavigate
        .value
        ?.let { eventId ->
            mainActivity?.router?.postEvent(
                PlayerRequest(
                    startFrom = PlayerInitialContent.ByContentIdentity(
                        ContentIdentity.event(
                            eventId
                        )
                    ),
                    relatedContentContext = viewModel.relatedContentContext
                        ?: RelatedContentContext.Empty,
                    autoPlay = true
                )
            )
        }
}
