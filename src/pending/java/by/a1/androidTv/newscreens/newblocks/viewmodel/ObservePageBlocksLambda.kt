/*
 * Loads each block's row with at most concurrency block flows collected at once and passes the
 * mapped results to one collector. A coroutine launched first is handed blocksChannel and the
 * model. A fallback job, also given to the collector, sends still-unloaded blocks with no row
 * after ten seconds. loadedFlags, processed and blocksChannel are shared between the collector and
 * the fallback.
 */
package by.a1.androidTv.newscreens.newblocks.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.data.UiContentRow
import by.a1.common.performance.AppInteractiveTracker
import by.a1.common.performance.AppStartupInfo
import by.a1.common.performance.PerfSpan
import by.a1.common.performance.PerfStatus
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

private suspend fun CoroutineScope.observePageBlocksLambda(
    uiBlocks: List<UiBlock>,
    concurrency: Int,
    model: BlockPageViewModel,
    blocksFinished: AtomicBoolean,
    blocksSpan: PerfSpan,
    blockStartUptime: ConcurrentHashMap<String, Long>,
    cpuStartMs: Long
) {
    try {
        val didDismissLoader = Ref.BooleanRef()
        val processed = mutableSetOf<String>()
        // Maps block id to loaded; the fallback treats any id not mapped to true as still pending.
        val loadedFlags = ConcurrentHashMap<String, Boolean>()
        // Unlimited capacity means trySend from the fallback never fails because the buffer is
        // full.
        val blocksChannel = Channel<Pair<UiBlock, UiContentRow?>>(capacity = Channel.UNLIMITED)

        launch {
            observePageBlocksStep1(blocksChannel, model)
        }

        // Таймаут: через 10 секунд незагруженные блоки отдаются без контента
        val fallbackJob = launch {
            delay(10_000)
            // With five blocks of which three have loaded, the other two are sent with a null row.
            val unloaded = uiBlocks.filter { loadedFlags[it.id] != true }
            if (unloaded.isNotEmpty()) {
                unloaded.forEach { block ->
                    loadedFlags[block.id] = true
                    processed.add(block.id)
                    blocksChannel.trySend(block to null)
                }
                if (AppStartupInfo.instance.isRecorded) {
                    AppInteractiveTracker.instance.cancel()
                }
                // Закрываем спан со статусом OK
                BlockPageViewModel.finishSpan(blocksFinished, blocksSpan, PerfStatus.OK, unloaded.size)
            }
        }

        // Inner flows finish in any order, so rows arrive in completion order, not in list order.
        uiBlocks.asFlow()
            .flatMapMerge(concurrency = concurrency) { block ->
                observePageBlocksStep2(blockStartUptime, model, block)
            }
            .map {
                observePageBlocksMap(it)
            }
            .collect(
                observePageBlocksCollector(didDismissLoader, model, loadedFlags, blockStartUptime, blocksSpan, processed, uiBlocks, cpuStartMs, fallbackJob, blocksChannel, blocksFinished)
            )
    } finally {
        // Runs on every exit, normal completion included, always with CANCELLED; blocksFinished is
        // the same flag given to the fallback's finishSpan call.
        BlockPageViewModel.finishSpan(blocksFinished, blocksSpan, PerfStatus.CANCELLED)
    }
}
