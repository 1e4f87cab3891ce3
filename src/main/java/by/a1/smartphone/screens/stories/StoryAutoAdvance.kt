/*
 * Drives the automatic move to the next story item: it scrolls the row to the current index,
 * preloads the following item's image, waits for the unelapsed share of the item's time, then
 * calls moveToNext.
 */
package by.a1.smartphone.screens.stories

import android.content.Context
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import by.a1.common.stories.Story
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

class StoryAutoAdvance(
    private val stories: Story,
    private val context: Context,
    private val boxWithConstraintsScope: BoxWithConstraintsScope,
    private val elapsedTime: Ref.ObjectRef<MutableState<Float>>,
    private val moveToNext: () -> Unit,
    private val lazyStateRow: LazyListState,
    private val indexOfItem: MutableState<Int>,
    private val startTime: MutableState<Long>
){
    suspend fun run() {
        // A failed scroll is swallowed by runCatching, so the preload and the timer still run.
        kotlin.runCatching { lazyStateRow.animateScrollToItem(indexOfItem.value) }
        // A startTime of zero or less means the item's timer has not started, so there is no
        // preload and no advance.
        if (startTime.value <= 0L) return

        // getOrNull yields null past the last item, so nothing is preloaded there.
        stories.storyItems.getOrNull(indexOfItem.value + 1)
            ?.preloadImage(context, boxWithConstraintsScope.constraints.maxWidth)

        // Wait out the rest of the 10 s item duration.
        val remaining = (10000L * (1.0f - elapsedTime.element.value)).toLong()
        // For example, elapsed 0.25 gives 10000 × 0.75 = 7500 ms.
        delay(remaining)
        moveToNext()
    }
}
