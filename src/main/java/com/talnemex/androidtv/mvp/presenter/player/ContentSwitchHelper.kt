/*
 * Moves playback to a neighbouring entry in the current item's related content list by a signed
 * offset, then passes the chosen identity to the switchContent callback given at construction and
 * returns whether a switch happened.
 */
package com.talnemex.androidtv.mvp.presenter.player

import com.talnemex.androidtv.items.PlayerContentItem
import com.talnemex.utils.Log
import by.a1.common.content.ContentIdentity
import by.a1.common.content.base.WithContentIdentity

class ContentSwitchHelper(private val switchContent: (ContentIdentity) -> Unit) {
    fun switchContentWithIndexOffset(content: PlayerContentItem?, offset: Int): Boolean {
        val newContent: WithContentIdentity? = content?.let {
            val id = it.info.id
            // Finds the playing item by id inside its own related list; -1 means it is not listed,
            // which leads to the log branch and a false result.
            val currentIndex = it.info.relatedContent.indexOfFirst { related -> related.identity.id == id }
            if (currentIndex >= 0) {
                // Wraps around at both ends of the related content list
                val newIndex = when {
                    // Overshooting either end jumps to the far end, not by the overshoot amount:
                    // with 5 items, index 1 and offset -3 gives 4, and index 4 and offset +2 gives
                    // 0.
                    currentIndex + offset < 0 -> it.info.relatedContent.size - 1
                    currentIndex + offset >= it.info.relatedContent.size -> 0
                    else -> currentIndex + offset
                }
                it.info.relatedContent.getOrNull(newIndex)
            } else {
                Log.d(this) { "no such content: id= ${it.info.id} related content size ${it.info.relatedContent.size}" }
                null
            }
        }

        // True only after the callback has run; null content, an unlisted id or a null identity
        // give false.
        return newContent?.identity?.let { id ->
            switchContent(id)
            true
        } ?: false
    }

}
