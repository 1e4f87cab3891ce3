/*
 * Holds one displayable row: an id for WithId, plus an untyped list of mixed entries.
 */
package by.a1.androidTv.newscreens.newblocks.data

import androidx.compose.runtime.Immutable
import by.a1.common.features.difflist.WithId

@Immutable
data class UiContentRow(
    override val id: String,
    val items: List<Any>,
) : WithId
