package by.a1.common.cleanarchitecture.data.db.continuewatching

import java.util.concurrent.ConcurrentHashMap
import toothpick.InjectConstructor

/**
 * The stored continue-watching entries of each session, in sortOrder, held for the life of the
 * process; the repository reloads them from the server on every session change.
 */
@InjectConstructor
class ContinueWatchingDao {
    private val entriesBySession = ConcurrentHashMap<String, List<ProgressEntry>>()

    fun entries(sessionId: String): List<ProgressEntry> =
        entriesBySession[sessionId].orEmpty().sortedBy { it.sortOrder }

    /**
     * Drops the session's entries of the given content types and stores the new ones in their place.
     */
    fun replaceEntries(sessionId: String, contentTypes: List<String>, entries: List<ProgressEntry>) {
        entriesBySession.compute(sessionId) { _, stored ->
            stored.orEmpty().filterNot { it.contentType in contentTypes } + entries
        }
    }

    /**
     * Drops the entry stored under the content, or saved for that card; deletedAt is when the user
     * removed it.
     */
    fun deleteEntry(sessionId: String, contentId: String, contentType: String, deletedAt: Long) {
        entriesBySession.computeIfPresent(sessionId) { _, stored ->
            stored.filterNot {
                (it.contentId == contentId && it.contentType == contentType) ||
                    (it.cardId == contentId && it.cardType == contentType)
            }
        }
    }
}
