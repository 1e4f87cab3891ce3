/*
 * An immutable ContentRow value: an id plus an ImmutableList of items, marked stable for Compose.
 */
package by.a1.androidTv.newscreens.newblocks.data

import androidx.compose.runtime.Immutable
import by.a1.common.content.base.ContentRow
import kotlinx.collections.immutable.ImmutableList

@Immutable
data class ContentRowImpl(
    override val id: String,
    override val items: ImmutableList<ContentItemData>,
) : ContentRow
