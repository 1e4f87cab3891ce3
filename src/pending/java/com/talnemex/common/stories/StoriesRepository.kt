/*
 * Chooses which story to show at launch and caches it. update() compares the saved version code
 * with the current one to pick first launch, app update or regular launch. Non-regular stories are
 * requested as soon as OfflineModeManager.waitFor(true) returns. Regular ones are requested in a
 * background coroutine. get() returns the cached story until store() records its slug for its
 * type.
 */
package com.talnemex.common.stories

import appcontext.AppContextProvider
import appversion.versionCode
import com.talnemex.analytics.AnalyticEvent
import com.talnemex.analytics.Category
import com.talnemex.analytics.eventParams
import com.talnemex.analytics.sendEvent
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.cache.DbCache
import com.talnemex.tools.preferences.IntPreference
import com.talnemex.tools.preferences.StringPreference
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import toothpick.InjectConstructor
import java.util.concurrent.TimeUnit

@InjectConstructor
class StoriesRepository(
    private val api: StoriesApiInterface,
) {
    private val clock = AppContextProvider.get()
    /**
     * Zero means no version has been saved yet, which update() treats as a first launch.
     */
    private val lastVersion = IntPreference("stories_last_version", 0)
    /**
     * One preference per story type holds the slug of the last story passed to store() for that
     * type, and it is empty by default.
     */
    private val preferencesByType =
        StoryType.values().associateWith { StringPreference(it.key, "") }

    private suspend fun request(type: StoryType) =
        api.get(type.key).data.firstOrNull()?.let { Story.fromDto(it) }

    suspend fun get(): Story? {
        val story = DbCache.get(
            Story::class.java,
            "id",
            TimeUnit.DAYS.toMillis(3),
        )?.value
        return story
            ?.takeIf {
                // A story whose slug equals the one recorded for its type has already been stored,
                // so null is returned instead.
                preferencesByType[it.eventType]?.value != it.slug
            }
    }

    suspend fun store(story: Story) {
        preferencesByType[story.eventType]?.value = story.slug
        // For first-launch and update stories, saving the current version makes the next update()
        // take the regular path, and clearing the cache keeps get() from returning that story
        // again.
        if (story.eventType != StoryType.REGULAR_LAUNCH) {
            lastVersion.value = versionCode(clock)
            DbCache.clear(Story::class.java)
        }
    }

    suspend fun update(scope: CoroutineScope) {
        try {
            val version = versionCode(clock)

            val storyType = when {
                lastVersion.value == 0 -> StoryType.FIRST_LAUNCH
                lastVersion.value == version -> StoryType.REGULAR_LAUNCH
                else -> StoryType.APP_UPDATE
            }

            if (DebugLog.isEnabled()) {
                DebugLog.debug(Log.tag(), "Stories update $storyType ${lastVersion.value}")
            }

            if (storyType == StoryType.REGULAR_LAUNCH) {
                updateRegular(scope)
            } else {
                OfflineModeManager.waitFor(true)
                val story = request(storyType)

                if (DebugLog.isEnabled()) {
                    DebugLog.debug(Log.tag(), "Stories loaded $story")
                }

                if (story != null) {
                    DbCache.put(story, "id")
                } else {
                    lastVersion.value = version
                    updateRegular(scope)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            // failures are ignored
        }
    }

    private fun updateRegular(scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {
            // A cached story younger than one day means no request is made.
            if (DbCache.has(Story::class.java, "id", TimeUnit.DAYS.toMillis(1))) {
                return@launch
            }
            // The regular request runs only after a one-minute wait on the IO dispatcher.
            delay(TimeUnit.MINUTES.toMillis(1))
            val story = run {
                try {
                    request(StoryType.REGULAR_LAUNCH)
                } catch (t: Throwable) {
                    null
                }
            }
            if (story != null) {
                DbCache.put(story, "id")
            }
        }
    }

    companion object {
        fun trackEvent(tag: String, story: Story, page: Int) {
            sendEvent(
                AnalyticEvent(
                    Category.STORY,
                    tag,
                    eventParams(
                        "story_slug" to story.slug,
                        "event_type" to story.eventType.key,
                        "story_item_slug" to story.storyItems[page].slug,
                    )
                )
            )
        }
    }
}
