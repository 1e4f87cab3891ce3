/*
 * Serializable channel request parameters: a content filter, ids to load first, load-until
 * conditions and an offset/limit page window.
 */
package com.talnemex.v3.items.params

import com.talnemex.v3.items.ContentFilters
import java.io.Serializable

data class ChannelsParams(
    val filter: ContentFilters = ContentFilters(),
    val startWithIds: List<String> = listOf(),
    val firstIdsMode: Boolean = startWithIds.isNotEmpty(),
    val loadUntilContainsId: String = "",
    val loadUntilComplete: Boolean = false,
    val catchupAvailable: Boolean? = null,
    val offset: Int = 0,
    val limit: Int = 30
) : Serializable {

    /**
     * Leaves first-ids mode and restarts at offset 0; returns null when there are no start ids or
     * the mode was already left.
     */
    fun copyWithNextIdsMode(): ChannelsParams? =
        if (startWithIds.isNotEmpty() && firstIdsMode) {
            copy(offset = 0, firstIdsMode = false)
        } else {
            null
        }
}
