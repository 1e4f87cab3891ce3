/*
 * Turns ad availability, the loaded stream, the playback position and callbacks from the ad web
 * player into a stream of AdPlayerState values that say whether the ad player is shown and with
 * which parameters. interact() is the entry point and rebuilds its pipeline whenever availability
 * changes. Each pipeline combines the global no-VPAID device list, the current content and a
 * sequence of breaks: the pre-roll first, then mid-rolls as playback crosses them. Callers push
 * state through onStreamLoaded, onContentChanged and the two playback methods, while the Active
 * state hands out callbacks that drive the shared adPlayerStatus.
 */
package by.a1.common.features.advertisement

import android.text.TextUtils

import by.a1.common.configs.ConfigItem
import by.a1.common.configs.globalConfig
import by.a1.common.utils.advertising.AdSettings

import com.talnemex.advertisement.AdVastUrlProvider
import com.talnemex.advertisement.DefaultAdVastUrlProvider
import com.talnemex.advertisement.TemplateAdVastUrlProvider
import com.talnemex.utils.LogTv

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile

/**
 * With the default predicate no content id has its ads disabled.
 */
class ObserveAdPlayerStateInteractor(
    private val observeAdEnabled: ObserveAdEnabledInteractor,
    private val adsDisabledForId: (contentId: String) -> Boolean = { false }
) {

    // Replayed by onStart so that a new subscriber starts from the last availability seen rather
    // than waiting for the upstream flow.
    private var lastAdEnabledState = AdAvailabilityState(true, false)
    private val contentInfo = MutableStateFlow<ContentInfo?>(null)
    private val controlsVisible = MutableStateFlow(true)
    private val adPlayerStatus = MutableStateFlow(AdPlayerStatus.PREPARING)
    // Remembers the id last accepted by onStreamLoaded so repeated loads of the same stream do not
    // reset an ad in progress.
    private var _lastHandledContentId: String? = null
    // Null means the position is unknown; mid-roll detection then reports no break.
    private val progress = MutableStateFlow<Int?>(0)
    private val isPlaying = MutableStateFlow(false)
    // Break indexes already played, with -1 for the pre-roll; only onContentChanged clears it, so
    // loading a new id through onStreamLoaded alone keeps earlier entries.
    private val adShownForIndexes = mutableListOf<Int>()

    fun interact(): Flow<AdPlayerState> {
        // The first distinctUntilChanged drops an upstream value equal to the replayed one, so the
        // pipeline is not restarted for nothing; flatMapLatest cancels the old pipeline on a real
        // change.
        return observeAdEnabled
            .interact()
            .onEach { lastAdEnabledState = it }
            .onStart { emit(lastAdEnabledState) }
            .distinctUntilChanged()
            .flatMapLatest { observeAdPlayerState(it) }
            .distinctUntilChanged()
    }

    private fun observeAdPlayerState(adAvailabilityState: AdAvailabilityState): Flow<AdPlayerState> {
        return if (adAvailabilityState.adsEnabled) {
            globalConfig.noVpaidDevicesListFlow
                .map { it ?: NoVpaidDevicesList(emptyList(), emptyList(), emptyList()) }
                .flatMapLatest { noVpaid ->
                    contentInfo.flatMapLatest { contentInfo ->
                        val config = globalConfig.baseConfig
                        // Idle carries whether content is known: Idle(false) with no content,
                        // Idle(true) when content exists but has no ad parameters or its ads are
                        // disabled.
                        if (contentInfo == null || contentInfo.adsParams == null || adsDisabledForId(contentInfo.contentId)) {
                            flowOf(AdPlayerState.Idle(contentInfo != null))
                        } else {
                            observeAdPlayerState(
                                contentInfo,
                                config,
                                noVpaid,
                                adAvailabilityState.disableAdsButtonEnabled
                            )
                        }
                    }
                }
        } else contentInfo.map { AdPlayerState.Idle(it != null) }
    }

    fun onPlaybackPositionChanged(vodPlaybackPosition: Int?) {
        progress.value = vodPlaybackPosition
    }

    fun onPlaybackStatusChanged(isPlaying: Boolean) {
        this.isPlaying.value = isPlaying
    }

    // A new id resets the status to PREPARING before publishing the content, so the next break
    // starts from the preparing timeout.
    fun onStreamLoaded(contentId: String, adData: AdsParamsItem?) {
        if (_lastHandledContentId != contentId) {
            _lastHandledContentId = contentId
            adPlayerStatus.value = AdPlayerStatus.PREPARING
            contentInfo.value = ContentInfo(contentId, adData)
        }
    }

    // Full reset: the next onStreamLoaded is accepted even for the same id, and the pre-roll can
    // play again.
    fun onContentChanged() {
        _lastHandledContentId = null
        adShownForIndexes.clear()
        adPlayerStatus.value = AdPlayerStatus.PREPARING
        contentInfo.value = null
    }

    val lastHandledContentId: String?
        get() = _lastHandledContentId

    private fun observeAdPlayerState(
        content: ContentInfo,
        config: ConfigItem,
        noVpaid: NoVpaidDevicesList,
        hasProductsToDisableAds: Boolean
    ): Flow<AdPlayerState> {
        val adWebPlayerParams =
            getAdWebPlayerParams(content, noVpaid, hasProductsToDisableAds)
        // flatMapConcat handles one break at a time, so a later index is processed only after the
        // current break's flow ends.
        return observeMidRollIndexWhenReached(content.adsParams?.midRoll)
            .distinctUntilChanged()
            // -1 stands for the pre-roll, non-negative values for mid-roll indexes
            .onStart { emit(-1) }
            .flatMapConcat { midRollIndex ->
                if (midRollIndex == null || adShownForIndexes.contains(midRollIndex)) {
                    flowOf(AdPlayerState.Idle(true))
                } else {
                    observeAdPlayerStatus(config)
                        .flatMapLatest { status ->
                            val params = if (midRollIndex < 0) adWebPlayerParams else adWebPlayerParams?.copy(
                                preRollCount = 1
                            )
                            controlsVisible.map { status to buildState(content, params, status, it) }
                        }
                        .takeWhile { it.first != AdPlayerStatus.COMPLETED }
                        .map { it.second }
                        .onCompletion { adShownForIndexes.add(midRollIndex) }
                }
            }
    }

    private fun observeMidRollIndexWhenReached(midRoll: AdsParamsItem.MidRollParams?): Flow<Int?> {
        if (midRoll == null) return flowOf(null)
        // Holds the last index returned for the position, so each index fires once when it
        // changes. For example, going from -1 to 0 while playing emits 0, and later ticks that
        // still return 0 emit null. If the change happens while paused, the index is recorded but
        // never emitted.
        var currentPrerollIndex = -1
        return combine(isPlaying, progress) { isPlaying, progress ->
            if (progress == null) return@combine null
            val lastIndexBeforePosition = midRoll.getLastIndexBeforePosition(progress)
            if (currentPrerollIndex != lastIndexBeforePosition) {
                currentPrerollIndex = lastIndexBeforePosition
                if (isPlaying && lastIndexBeforePosition >= 0) {
                    return@combine lastIndexBeforePosition
                }
            }
            return@combine null
        }
    }

    private fun buildState(
        content: ContentInfo?,
        params: AdWebPlayerParams?,
        status: AdPlayerStatus,
        controlsVisible: Boolean,
    ): AdPlayerState {
        // A blank preference counts as no URL; `!!` throws if the preference value is null.
        val url = AdPlayerUrlPreference.value!!.takeIf { it.isNotBlank() }
        // Checks run in order, so missing content wins over missing params, and so on; only when
        // all pass is the player Active.
        return when {
            content == null -> AdPlayerState.Idle()
            params == null -> AdPlayerState.Idle(true)
            url == null -> AdPlayerState.Idle(true)
            status == AdPlayerStatus.COMPLETED -> AdPlayerState.Idle(true)
            else -> AdPlayerState.Active(
                url = url,
                params = params,
                controlsVisible = controlsVisible,
                isLoading = status == AdPlayerStatus.LOADING || status == AdPlayerStatus.PREPARING,
                muted = false,
                onSequenceStarted = ::onAdSequenceStarted,
                onSequenceCompleted = ::onAdSequenceCompleted,
                onChunkStarted = ::onAdChunkStarted,
                onChunkCompleted = ::onAdChunkCompleted
            )
        }
    }

    private fun getAdWebPlayerParams(
        content: ContentInfo?,
        noVpaid: NoVpaidDevicesList,
        hasProductsToDisableAds: Boolean
    ): AdWebPlayerParams? {
        // The VPAID decision goes both into the VAST URL and into the player params.
        val disableVPAID = noVpaid.isNoVpaidDevice()
        return buildAdUrl(content, disableVPAID)?.let { vastUrl ->
            AdWebPlayerParams(
                adTag = vastUrl,
                preRollCount = content?.adsParams?.preRollCount ?: 1,
                vastResolvingTimeoutS = TimeUnit.MILLISECONDS.toSeconds(
                    AdSettings.getInstance().vastResolvingTimeoutMsValue
                ),
                localCdnValue = AdSettings.getInstance().localCdnValue,
                hasProductsToDisableAds = hasProductsToDisableAds,
                noVpaidDevice = disableVPAID
            )
        }
    }

    private fun onAdSequenceStarted() {
        LogTv.d(this, "onAdSequenceStarted")
        // Ad player callbacks move the status LOADING → PLAYING → LOADING per chunk, then to
        // COMPLETED, which ends the current break through takeWhile.
        adPlayerStatus.value = AdPlayerStatus.LOADING
    }

    private fun onAdChunkStarted() {
        LogTv.d(this, "onAdChunkStarted")
        adPlayerStatus.value = AdPlayerStatus.PLAYING
    }

    private fun onAdChunkCompleted() {
        LogTv.d(this, "onAdChunkCompleted")
        adPlayerStatus.value = AdPlayerStatus.LOADING
    }

    private fun onAdSequenceCompleted() {
        LogTv.d(this, "onAdSequenceCompleted")
        adPlayerStatus.value = AdPlayerStatus.COMPLETED
    }

    private fun observeAdPlayerStatus(config: ConfigItem): Flow<AdPlayerStatus> {
        // While PREPARING with a configured timeout, COMPLETED is emitted after the delay, so a
        // player that never starts closes the break. Any real status change cancels the timer
        // through flatMapLatest.
        return adPlayerStatus.flatMapLatest { status ->
            val timeout = config.adViewPreparingTimeout
            if (status == AdPlayerStatus.PREPARING && timeout != null) {
                flow {
                    emit(status)
                    delay(timeout)
                    emit(AdPlayerStatus.COMPLETED)
                }
            } else flowOf(status)
        }
    }

    private fun buildAdUrl(content: ContentInfo?, disableVPAID: Boolean): String? {
        val adsParams = content?.adsParams ?: return null
        val adTemplateUrl = adsParams.adUrlTemplate
        val serverMode = AdSettings.getInstance().serverPreferenceValue
        val urlProvider: AdVastUrlProvider =
            if (TextUtils.equals(serverMode.default, serverMode.value) && adTemplateUrl.isNotEmpty()) {
                TemplateAdVastUrlProvider(content.contentId, adTemplateUrl, disableVPAID)
            } else {
                DefaultAdVastUrlProvider(content.contentId, disableVPAID)
            }
        // A null VAST URL makes getAdWebPlayerParams return null, which buildState turns into
        // Idle(true).
        return urlProvider.vastUrl?.toString()
    }

    internal enum class AdPlayerStatus {
        PREPARING, LOADING, PLAYING, COMPLETED
    }

    internal data class ContentInfo(
        val contentId: String,
        val adsParams: AdsParamsItem?,
    )
}
