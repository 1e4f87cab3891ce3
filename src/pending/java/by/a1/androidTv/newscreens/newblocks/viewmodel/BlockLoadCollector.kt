/*
 * Receives loaded (block, row) pairs, records startup and per-block performance metrics, and
 * forwards every pair to the channel. The first pair starts time-to-interactive tracking. The
 * first arrival of each block id closes a "block.load" child span, timed from the start that the
 * loader put in blockStartUptime. When the count of distinct loaded ids equals the block count,
 * the collector reports full content, finishes the parent span and cancels the job. The flag, maps
 * and id set come from the caller and are mutated here.
 */
package by.a1.androidTv.newscreens.newblocks.viewmodel

import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newblocks.data.UiContentRow
import by.a1.common.performance.AppInteractiveTracker
import by.a1.common.performance.AppStartupInfo
import by.a1.common.performance.PerfResources
import by.a1.common.performance.PerfSpan
import by.a1.common.performance.PerfStatus
import by.a1.common.performance.PerfUnit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Tracks startup and per-block load metrics for every loaded block and forwards
 * the block with its content row to [channel].
 */
internal class BlockLoadCollector(
    private val firstBlockLoaded: Ref.BooleanRef,
    private val viewModel: BlockPageViewModel,
    private val blockLoaded: ConcurrentHashMap<String, Boolean>,
    private val blockStartUptime: ConcurrentHashMap<String, Long>,
    private val span: PerfSpan,
    private val loadedIds: MutableSet<String>,
    private val blocks: List<UiBlock>,
    private val startUptime: Long,
    private val job: Job,
    private val channel: Channel<Pair<UiBlock, UiContentRow?>>,
    private val finished: AtomicBoolean,
) : FlowCollector<Pair<UiBlock, UiContentRow?>> {

    /**
     * Delegates to onBlockLoaded, so this object can be passed straight to a flow's collect.
     */
    override suspend fun emit(value: Pair<UiBlock, UiContentRow?>) = onBlockLoaded(value)

    @Suppress("LongMethod")
    suspend fun onBlockLoaded(pair: Pair<UiBlock, UiContentRow?>) {
        val blockUiModel = pair.first
        val contentUiModel = pair.second
        if (!firstBlockLoaded.element) {
            firstBlockLoaded.element = true
            val startupInfo = AppStartupInfo
            if (startupInfo.isRecorded) {
                AppInteractiveTracker.startTimeToInteractive(
                    viewModel.interactiveTrackerKey,
                    startupInfo.startTime
                )
            }
        }

        // A repeated id skips all metrics, so loadedIds counts each block once.
        if (blockLoaded[blockUiModel.id] != true) {
            // Removing the start time means a block span is created at most once, and only when a
            // start time was recorded.
            blockStartUptime.remove(blockUiModel.id)?.let { st ->
                span.startChild("block.load", blockUiModel.id, st).apply {
                    setTag("block_id", blockUiModel.id)
                    setTag("slug", blockUiModel.slug)
                    setTag("type", blockUiModel.type.kind.value)
                    finish(PerfStatus.OK)
                }
            }
            loadedIds.add(blockUiModel.id)

            blockLoaded[blockUiModel.id] = true

            // For example, with three blocks, the third distinct id brings the size to 3 and
            // triggers completion.
            if (loadedIds.size == blocks.size) {
                val startupInfo = AppStartupInfo
                if (startupInfo.isRecorded) {
                    AppInteractiveTracker.reportFullContent(
                        startupInfo.startTime,
                        PerfResources.getTotalPssMb(viewModel.appContext)
                    )
                }
                span.setMeasurement(
                    "cpu_time_ms",
                    PerfResources.cpuTime - startUptime,
                    PerfUnit.MILLISECOND,
                )
                finishSpan(finished, span, PerfStatus.OK, 0)
                job.cancel()
            }
        }

        // trySend does not suspend, and its result is ignored, so a pair that the channel cannot
        // accept is not delivered.
        channel.trySend(blockUiModel to contentUiModel)
    }
}
