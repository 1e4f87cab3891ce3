/*
 * Chooses a story kind per launch from the stored app version, fetches and caches one story, and
 * hides stories already marked as shown. update requests first-launch or app-update stories at
 * once and refreshes regular ones in the background when the cache is stale. get reads the cache,
 * and showed records the shown slug per event type and, for non-regular stories, stores the
 * current version and clears cached stories.
 */
package by.a1.common.stories

import by.a1.common.api.offline.OfflineModeManager
import by.a1.common.cache.CacheDbManager
import by.a1.common.cache.DbCache
import com.talnemex.analytics.AnalyticEvent
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.Category
import com.talnemex.analytics.buildAttributes
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libapplication.common.ApplicationInfoHelper
import com.talnemex.tools.preferences.IntPreference
import com.talnemex.tools.preferences.StringPreference
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class StoriesRepository(
    private val api: StoriesApiInterface
) {
    companion object {

        const val EMPTY_VERSION = 0

        /**
         * Reads the item at indexOfItem, so the index must be within storyItems or the call
         * throws.
         */
        fun sendAnalyticEvent(tag: String, story: Story, indexOfItem: Int) {
            Analytics.sendEvent(
                AnalyticEvent(
                    Category.STORY,
                    tag,
                    buildAttributes(
                        "story_slug" to story.slug,
                        "event_type" to story.eventType.key,
                        "story_item_slug" to story.storyItems[indexOfItem].slug,
                    )
                )
            )
        }
    }

    val context = ApplicationBase.instance

    /**
     * Holds the version code recorded when a non-regular story was shown or none was available; 0
     * means nothing recorded yet.
     */
    private val lastAppVersion = IntPreference("stories_last_version", EMPTY_VERSION)

    private val showedStories = StoryType.values().associateWith { StringPreference(it.key, "") }

    suspend fun update(scope: CoroutineScope) {
        // Failures here, including the request, are swallowed; cancellation is passed on.
        runCatching {
            val currentVerCode = ApplicationInfoHelper.getVersionCode(context)
            // Example: stored 0 gives FIRST_LAUNCH; stored 41 with current 42 gives APP_UPDATE;
            // stored 42 with current 42 gives REGULAR_LAUNCH.
            val type = when {
                lastAppVersion.value == EMPTY_VERSION -> StoryType.FIRST_LAUNCH
                lastAppVersion.value != currentVerCode -> StoryType.APP_UPDATE
                else -> StoryType.REGULAR_LAUNCH
            }
            if (LogTv.hasActiveLoggers()) {
                LogTv.i(Log.createTag(), "Stories update $type ${lastAppVersion.value}")
            }
            if (type == StoryType.REGULAR_LAUNCH) {
                updateRegular(scope)
            } else {
                OfflineModeManager.waitFor(true)
                val story = request(type)
                if (LogTv.hasActiveLoggers()) {
                    LogTv.i(Log.createTag(), "Stories loaded $story")
                }
                // With no story the version is recorded so later launches go regular; a found
                // story is requested again on each launch until showed records the version.
                if (story == null) {
                    lastAppVersion.value = currentVerCode
                    updateRegular(scope)
                } else {
                    DbCache.put(story, "id", "")
                }
            }
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Returns null when no cached story passes the three-day limit or its slug equals the one
     * stored as shown for its event type.
     */
    suspend fun get(): Story? =
        DbCache.get(Story::class.java, "id", TimeUnit.DAYS.toMillis(3), "")
            ?.item
            ?.takeIf { story ->
                val key = story.eventType
                val shownSlug = showedStories[key]?.value
                shownSlug != story.slug
            }

    suspend fun showed(story: Story) {
        showedStories[story.eventType]?.value = story.slug
        if (story.eventType != StoryType.REGULAR_LAUNCH) {
            lastAppVersion.value = ApplicationInfoHelper.getVersionCode(context)
            CacheDbManager.removeByType(Story::class.java)
        }
    }

    private suspend fun request(type: StoryType): Story? =
        api.get(type.key).data.firstOrNull()?.let { Story.fromDto(it) }

    private fun updateRegular(scope: CoroutineScope) {
        // Runs in the caller's scope on IO, so update does not wait; with no story cached within a
        // day it waits a minute before requesting.
        scope.launch(Dispatchers.IO) {
            val updateNedded =
                !DbCache.has(Story::class.java, "id", TimeUnit.DAYS.toMillis(1))
            if (updateNedded) {
                delay(TimeUnit.MINUTES.toMillis(1))
                val story = runCatching { request(StoryType.REGULAR_LAUNCH) }.getOrNull()
                if (story != null) {
                    DbCache.put(story, "id", "")
                }
            }
        }
    }
}
