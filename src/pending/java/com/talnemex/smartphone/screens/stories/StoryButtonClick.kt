/*
 * Handles a tap on a story's button. It logs the click with the current index, then opens the
 * item's deeplink through the fragment's router if there is one, or otherwise advances to the next
 * item.
 */
package com.talnemex.smartphone.screens.stories

import androidx.compose.runtime.MutableState
import by.a1.common.stories.StoriesRepository
import by.a1.common.stories.Story
import by.a1.common.stories.StoryItem
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log

internal fun storyButtonClick(
    stories: Story,
    story: StoryItem,
    moveToNext: () -> Unit,
    indexOfItem: MutableState<Int>,
    fragment: StoriesFragment
) {
    StoriesRepository.logEvent("story_item_button_clicked", stories, indexOfItem.value)
    val deeplink = story.deeplink
    if (deeplink != null) {
        val log = Log
        if (DebugLog.isEnabled()) {
            DebugLog.log(log.tag, "story navigate to " + deeplink + ")")
        }
        fragment.routerOf().navigateToDeeplink(deeplink)
    } else {
        moveToNext()
    }
}
