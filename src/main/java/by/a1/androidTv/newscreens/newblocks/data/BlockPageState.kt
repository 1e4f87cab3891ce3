/*
 * Holds the screen-level state of a block page: the ordered UI blocks, a string-keyed map of
 * untyped per-row values, and a flag for a subpage load.
 */
package by.a1.androidTv.newscreens.newblocks.data

import androidx.compose.runtime.Immutable
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf

@Immutable
data class BlockPageState(
    val uiBlocks: PersistentList<UiBlock> = persistentListOf(),
    val rowMemories: PersistentMap<String, Any> = persistentMapOf(),
    val blockSubpageIsLoading: Boolean = false,
)
