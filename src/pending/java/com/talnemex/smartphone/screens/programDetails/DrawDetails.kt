/*
 * Lays out the program details body. It builds one full-width padded modifier and passes it to
 * programDescription, together with the loaded state's availability, event info and description
 * blocks, then shows the program's actors below.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.talnemex.common.content.events.items.descriptionBlocks
import by.a1.common.content.programs.ProgramDetailsState
import okhttp3.internal.toImmutableList

@Composable
internal fun ProgramDetailsFragment.drawDetails(
    defaultPadding: Dp,
    loadedState: ProgramDetailsState,
    isScrolled: Boolean,
) {
    // Start and end padding come from defaultPadding and top padding is fixed at 8dp, so the
    // bottom has no padding.
    val contentPadding = Modifier
        .fillMaxWidth()
        .padding(
            start = defaultPadding,
            end = defaultPadding,
            top = 8.dp
        )

    programDescription(
        availabilityState = loadedState.availability,
        programEvent = loadedState.programEvent.info,
        paddingModifier = contentPadding,
        labelsPadding = defaultPadding,
        descriptionBlocks = loadedState.programEvent.program.descriptionBlocks(),
        isScrolled = isScrolled
    )
    // remember has no keys, so the list is captured on first composition and is not rebuilt when a
    // later loadedState carries different actors.
    val actors = remember {
        loadedState.programEvent.program.actors.toImmutableList()
    }
    actors(actors = actors)
}
