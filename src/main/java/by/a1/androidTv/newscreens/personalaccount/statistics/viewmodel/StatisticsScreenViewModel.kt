package by.a1.androidTv.newscreens.personalaccount.statistics.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.personalaccount.statistics.data.StatisticsItem
import by.a1.androidTv.newscreens.personalaccount.statistics.data.StatisticsScreenState
import by.a1.androidTv.newscreens.personalaccount.statistics.data.ViewSummaryState
import by.a1.common.TvApplication
import by.a1.common.content.ContentType
import by.a1.common.users.UserRepository
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import toothpick.ktp.KTP

/**
 * The viewing statistics of the account: one row per content kind, whose ring shows its share of
 * all views. The screen asks for recommendations of [recommendationTypes] beside them.
 */
class StatisticsScreenViewModel : ViewModel() {

    private val userRepository: UserRepository =
        KTP.openRootScope().getInstance(UserRepository::class.java)

    private val mutableScreenState = MutableStateFlow(StatisticsScreenState(isLoading = true))
    val screenState: StateFlow<StatisticsScreenState> = mutableScreenState.asStateFlow()

    val recommendationTypes = listOf(
        ContentType.MOVIES,
        ContentType.SERIES,
        ContentType.CHANNELS,
        ContentType.AUDIOSHOWS
    )

    /** A failed request leaves the screen with no rows. */
    fun loadStatistics() = viewModelScope.launchIO {
        val summary = runCatching {
            ViewSummaryState.fromSummary(userRepository.viewSummary(), TvApplication.instance)
        }.getOrNull()
        val items = summary?.items.orEmpty()
        val total = items.sumOf { it.amount }.toFloat()
        mutableScreenState.value = StatisticsScreenState(
            isLoading = false,
            statistics = items.map {
                StatisticsItem(
                    title = it.name,
                    totalAmount = total,
                    currentAmount = it.amount,
                    progressText = it.getFormattedDuration(),
                )
            },
        )
    }
}
