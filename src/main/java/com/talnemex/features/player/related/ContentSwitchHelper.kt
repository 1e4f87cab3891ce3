/*
 * Finds the item with currentId in a related-content list, picks its neighbour at the given offset
 * and passes it to the injected switchContent callback.
 */
package com.talnemex.features.player.related

import com.talnemex.utils.Log
import by.a1.common.content.base.WithContentIdentity

class ContentSwitchHelper(
    private val switchContent: (content: WithContentIdentity) -> Unit
) {

    fun switchContentWithIndexOffset(
        currentId: String,
        relatedContent: List<WithContentIdentity>,
        offset: Int
    ): Boolean {
        val index = relatedContent.indexOfFirst { it.identity.id == currentId }
        val nextContent = if (index >= 0) {
            // Wraps around at both ends of the list
            relatedContent.getOrNull(
                when {
                    // With size 5, index 0 and offset -1 picks 4, and index 4 and offset +1 picks
                    // 0; any larger overshoot also lands on the last or first item.
                    index + offset < 0 -> relatedContent.size - 1
                    index + offset >= relatedContent.size -> 0
                    else -> index + offset
                }
            )
        } else {
            Log.d(this) { "no such content: id= $currentId related content size ${relatedContent.size}" }
            null
        }
        // An unknown id or an empty list returns false without switching.
        return if (nextContent?.identity != null) {
            switchContent(nextContent)
            true
        } else {
            false
        }
    }
}
