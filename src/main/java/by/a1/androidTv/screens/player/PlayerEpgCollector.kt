/*
 * Flattens a map of program-event lists into one list and publishes it through a mutable state
 * whenever the map changes.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import by.a1.common.content.events.items.ProgramEventItem

@Composable
fun PlayerEpgCollector(
    epgList: Map<Long, List<ProgramEventItem>>,
    programEvents: MutableState<List<ProgramEventItem>>,
) {
    LaunchedEffect(epgList) {
        // The map's iteration order sets the list order, and an empty map yields an empty list.
        programEvents.value = epgList.values.flatten()
    }
}
