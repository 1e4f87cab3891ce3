/*
 * Immutable state for an actor details screen; updates produce new copies, and the persistent
 * collections let those copies share structure.
 */
package by.a1.androidTv.newscreens.actor.detail.data

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.common.cleanarchitecture.domain.model.person.PersonItem
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf

data class ActorDetailsScreenState(
    val person: PersonItem,
    val isLoading: Boolean = true,
    val isError: Boolean = false,
    val blocks: PersistentList<UiBlock> = persistentListOf(),
    val blockRowMemories: PersistentMap<String, Int> = persistentMapOf(),
    val lastFocusedBlockIndex: Int = 0,
)
