/*
 * Immutable snapshot of a collection screen layout: its ordered sections, a start offset for each
 * FocusSection, and the total and grid item counts.
 */
package by.a1.androidTv.newscreens.newcollections.base.data

import androidx.compose.runtime.Immutable
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf

/**
 * The defaults describe an empty layout, with no sections, no offsets, and every count and offset
 * at zero.
 */
@Immutable
data class BaseCollectionLayoutState(
    val sections: ImmutableList<Section> = persistentListOf(),
    val sectionOffsets: ImmutableMap<FocusSection, Int> = persistentMapOf(),
    val totalCount: Int = 0,
    val gridOffset: Int = 0,
    val gridCount: Int = 0
)
