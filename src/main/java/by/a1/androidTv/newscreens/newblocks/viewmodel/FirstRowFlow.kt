/*
 * Turns each (block, rows) pair from the source flow into a pair of that block and its first
 * convertible content row, or null when there is none. Every collect call collects the source
 * again and passes results to the collector as they arrive.
 */
package by.a1.androidTv.newscreens.newblocks.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.data.UiContentRow
import by.a1.androidTv.newscreens.newblocks.data.toContentRow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * Extract first usable content row from loaded block rows.
 * Emits pairs like block -> top row (or null).
 */
internal class FirstRowFlow(
    private val source: Flow<Pair<UiBlock, List<Any>>>,
) : Flow<Pair<UiBlock, UiContentRow?>> {

    override suspend fun collect(collector: FlowCollector<Pair<UiBlock, UiContentRow?>>) {
        source
            .map { (block, rows) ->
                val row = if (rows.isEmpty()) {
                    null
                } else {
                    // Rows whose toContentRow() gives null are skipped, so a list where nothing
                    // converts also pairs the block with null.
                    rows.firstNotNullOfOrNull { it.toContentRow() }
                }
                block to row
            }
            .collect(collector)
    }
}
