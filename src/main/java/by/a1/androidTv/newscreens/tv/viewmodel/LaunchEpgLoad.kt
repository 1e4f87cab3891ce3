/*
 * Runs an EPG loading block in the given scope and turns any failure into an emptied EPG state
 * plus a crash report.
 */
package by.a1.androidTv.newscreens.tv.viewmodel

import com.talnemex.utils.CrashReporter
import java.util.concurrent.CancellationException
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal suspend fun TvScreenViewModel.launchEpgLoad(
    block: suspend CoroutineScope.() -> Unit,
    viewModel: TvScreenViewModel,
    channelId: String,
    scope: CoroutineScope,
) {
    try {
        block.invoke(scope)
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        // State is reset only while the channel is still available, so the loading flag and
        // attention box do not stay on.
        if (viewModel.isChannelAvailable(channelId)) {
            viewModel.screenState.update {
                it.copy(
                    selectedChannelEpg = persistentListOf(),
                    selectedChannelIsLoadingMore = false,
                    needVisibleTvAttentionBox = false,
                )
            }
        }

        CrashReporter.reportLazy(viewModel, error) {
            "EPG load failed for $channelId"
        }
    }
}
