package by.a1.androidTv.newscreens.newblocks.viewmodel

import android.os.SystemClock
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * Records the block's load start time and loads rows for the block.
 * Wraps the result as [Pair]<[UiBlock], rows>.
 * Emits an empty list on error.
 */
internal fun BlockPageViewModel.loadBlockRows(
    block: UiBlock,
    blockStartUptime: ConcurrentHashMap<String, Long>
): Flow<Pair<UiBlock, List<Any>>> {
    // Stored when the flow is built, not when it is collected; BlockLoadCollector removes it to
    // time the block.
    blockStartUptime[block.id] = SystemClock.uptimeMillis()
    return blocksWithItemsForPage
        .loadBlock(block.pageBlock)
        .map { block to it }
        .catch { emit(block to emptyList()) }
}
