/*
 * Turns ad availability, the current content, playback state and mid-roll progress into a stream
 * of AdPlayerState values for an ad player. interact() rebuilds the pipeline on each availability
 * change; when ads are enabled it pairs the no-VPAID device list with the content subject and, for
 * content that has ad params and is not excluded by adsDisabledForId, plays a pre-roll and then
 * each mid-roll as it is reached. Callers push input through setContent, setPlaybackState,
 * setMidRollIndex and reset. Each ActiveState carries callbacks that move statusSubject through
 * LOADING, PLAYING and COMPLETED, and a completed roll's index is kept until reset so it is not
 * shown again.
 */
package com.talnemex.common.features.advertisement

import adsettings.AdSettings
import adsettings.CustomAdUrlBuilder
import adsettings.DefaultAdUrlBuilder
import android.text.TextUtils
import com.talnemex.common.configs.ConfigItem
import com.talnemex.common.configs.getGlobalConfig
import com.talnemex.kotlin.extensions.rx.observableFromFlow
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.map
import rx.Observable
import rx.subjects.BehaviorSubject
import schedulers.AppSchedulers

class ObserveAdPlayerStateInteractor(
    private val observeAdEnabled: ObserveAdEnabledInteractor,
    private val adsDisabledForId: (String) -> Boolean = { _ -> false }
) {
    private data class ContentInfo(
        val contentId: String,
        val adsParams: AdsParamsItem?
    )

    private enum class AdPlayerStatus {
        PREPARING,
        LOADING,
        PLAYING,
        COMPLETED
    }

    // Guards setContent: a repeated id is ignored, so the ad pipeline is not restarted for the
    // same content.
    private var currentContentId: String? = null

    // Null means no content; it maps to IdleState with isContentPlaying false.
    private val contentSubject = BehaviorSubject.create<ContentInfo?>(null)

    // Each value becomes showSkipButton of the ActiveState; it starts true.
    private val enabledSubject = BehaviorSubject.create(true)
    // Set back to PREPARING on new content and on reset, so each roll starts in the loading state
    // and the preparing timeout can apply.
    private val statusSubject = BehaviorSubject.create(AdPlayerStatus.PREPARING)
    // Raw index from the player, turned into a roll index by MidRollParams.indexFor.
    private val midRollIndexSubject = BehaviorSubject.create(0)
    private val playbackStateSubject = BehaviorSubject.create(false)

    // Indexes whose roll stream completed, including -1 for the pre-roll; cleared only by reset,
    // not by setContent.
    private val playedMidRollIndexes = mutableListOf<Int>()
    // Last availability seen, emitted first to each new subscriber through startWith.
    private var adAvailabilityState = AdAvailabilityState(true, false)
    val contentId: String?
        get() = currentContentId

    // doOnNext caches upstream values before startWith replays the cached one, and
    // distinctUntilChanged drops the upstream value when it matches it; switchMap then discards
    // the old ad pipeline whenever availability changes.
    fun interact(): Observable<AdPlayerState> = observeAdEnabled.interact()
        .doOnNext { adAvailabilityState = it }
        .startWith(adAvailabilityState)
        .distinctUntilChanged()
        .doOnNext { enabled ->
            Log.v(this, "interactenabled=$enabled")
        }
        .switchMap { observeAdPlayerState(it) }
        .distinctUntilChanged()
        .subscribeOn(AppSchedulers.background())
        .doOnCompleted {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug(javaClass.name, "[ad] on ad completed")
            }
        }
        .doOnNext {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.debug(javaClass.name, "[ad] on next ad state $it")
            }
        }

    private fun observeAdPlayerState(adAvailabilityState: AdAvailabilityState): Observable<AdPlayerState> =
        if (adAvailabilityState.isAdEnabled) {
            // A null device list from config is replaced by an empty one so the pipeline still
            // emits.
            observableFromFlow {
                getGlobalConfig().noVpaidDevicesListFlow
                    .map { it ?: NoVpaidDevicesList(emptyList(), emptyList(), emptyList()) }
            }
                .switchMap { noVpaidDevicesList ->
                    contentSubject.switchMap { contentInfo ->
                        Log.v(this, "url=${contentInfo?.adsParams?.url} adsDisabledForId=${adsDisabledForId(contentInfo?.contentId ?: " ")}")
                        val config = getGlobalConfig()
                        val baseConfig = config.baseConfig
                        // Ads need both ad params and an id that adsDisabledForId does not reject;
                        // otherwise only content presence is reported.
                        if (contentInfo?.adsParams != null && !adsDisabledForId(contentInfo.contentId)) {
                            observeAdPlayerStateWithParams(
                                contentInfo = contentInfo,
                                item = baseConfig,
                                noVpaidDevicesList = noVpaidDevicesList,
                                enabled = adAvailabilityState.isVpaidAllowed
                            )
                        } else {
                            Observable.just(AdPlayerState.IdleState(isContentPlaying = contentInfo != null))
                        }
                    }
                }
        } else {
            // With ads off, only content presence is reported and no config is read.
            contentSubject.map { contentInfo -> AdPlayerState.IdleState(isContentPlaying = contentInfo != null) }
        }

    private fun observeAdPlayerStateWithParams(
        contentInfo: ContentInfo,
        item: ConfigItem,
        noVpaidDevicesList: NoVpaidDevicesList,
        enabled: Boolean
    ): Observable<AdPlayerState> {
        // Built once per content emission; null when no ad URL can be built, which buildState
        // turns into an idle state.
        val params = createParams(contentInfo, noVpaidDevicesList, enabled)
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(javaClass.name, "observe ad player state with params $params")
        }
        // startWith(-1) requests the pre-roll before any mid-roll; concatMap handles one index at
        // a time, so a mid-roll reached during the pre-roll waits until the pre-roll stream
        // completes.
        return observeMidRollIndexWhenReached(contentInfo.adsParams?.midRollParams)
            .distinctUntilChanged()
            .startWith(-1)
            .concatMap { index ->
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.debug(javaClass.name, "reached mid-roll index (-1 for preroll) $index")
                }
                // Nothing to show when no index was reached or this roll was already played
                if (index == null || index in playedMidRollIndexes) {
                    Observable.just(AdPlayerState.IdleState(isContentPlaying = true))
                } else {
                    // takeUntil passes the COMPLETED pair and then completes, and only then is the
                    // index recorded as played.
                    observeAdPlayerStatus(item)
                        .switchMap { status ->
                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.debug(javaClass.name, "status = $status")
                            }
                            // The pre-roll keeps the configured count and each mid-roll shows one
                            // ad, so adsCount 3 gives three pre-roll ads and one per mid-roll.
                            val newParams = if (index < 0) params else params?.copy(adsCount = 1)
                            enabledSubject.map { enabled ->
                                status to buildState(contentInfo, newParams, status, enabled)
                            }
                        }.takeUntil { it.first == AdPlayerStatus.COMPLETED }
                        .map { it.second }
                        .doOnCompleted { playedMidRollIndexes.add(index) }
                }
            }
    }

    private fun observeAdPlayerStatus(
        item: ConfigItem
    ): Observable<AdPlayerStatus> =
        statusSubject.switchMap {
            // While PREPARING, COMPLETED follows after the timeout unless a new status arrives
            // first and switchMap drops the delay; with 5000 ms and no onAdSequenceStarted in 5
            // seconds, the roll ends.
            if (it == AdPlayerStatus.PREPARING && item.adViewPreparingTimeout != null) {
                Observable.just(AdPlayerStatus.COMPLETED)
                    .delay(item.adViewPreparingTimeout!!.toLong(), TimeUnit.MILLISECONDS).startWith(it)
            } else {
                Observable.just(it)
            }
        }

    // Without mid-roll params a single null is emitted, which concatMap treats as nothing to show.
    private fun observeMidRollIndexWhenReached(params: AdsParamsItem.MidRollParams?): Observable<Int?> {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(javaClass.name, "observeMidRollIndexWhenReached $params")
        }
        return if (params == null) {
            Observable.just(null)
        } else {
            // Remembers the last mapped index for this subscription, so pausing and resuming with
            // the same index yields null. It is stored even while paused, so an index reached
            // while paused is not emitted on resume; negative mapped indexes also yield null.
            var currentPrerollIndex = -1
            Observable.combineLatest(
                playbackStateSubject.distinctUntilChanged(),
                midRollIndexSubject.distinctUntilChanged()
            ) { prepare, index ->
                Log.v(this, "playback state changed $prepare $index")
                index?.let(params::indexFor)
                    ?.also { Log.v(this, "playback state change $prepare $it") }
                    ?.takeIf { currentPrerollIndex != it }
                    ?.also { currentPrerollIndex = it }
                    ?.takeIf { prepare && it >= 0 }
            }
        }
    }

    fun setMidRollIndex(index: Int?) {
        midRollIndexSubject.onNext(index)
    }

    fun setPlaybackState(isPlaying: Boolean) {
        playbackStateSubject.onNext(isPlaying)
    }

    // Clears the played list so every roll can show again, then emits null content, which returns
    // the stream to idle.
    fun reset() {
        currentContentId = null
        playedMidRollIndexes.clear()
        statusSubject.onNext(AdPlayerStatus.PREPARING)
        contentSubject.onNext(null)
    }

    // Only the id is compared, so a new item for the same id is ignored.
    fun setContent(contentId: String, item: AdsParamsItem?) {
        if (currentContentId != contentId) {
            currentContentId = contentId
            statusSubject.onNext(AdPlayerStatus.PREPARING)
            contentSubject.onNext(ContentInfo(contentId, item))
        }
    }

    // These four callbacks are handed to the player through ActiveState; a finished chunk returns
    // to LOADING and only a finished sequence ends the roll.
    private fun onAdChunkCompleted() {
        DebugLog.d(this, "onAdChunkCompleted")
        statusSubject.onNext(AdPlayerStatus.LOADING)
    }

    private fun onAdChunkStarted() {
        DebugLog.d(this, "onAdChunkStarted")
        statusSubject.onNext(AdPlayerStatus.PLAYING)
    }

    private fun onAdSequenceCompleted() {
        DebugLog.d(this, "onAdSequenceCompleted")
        statusSubject.onNext(AdPlayerStatus.COMPLETED)
    }

    private fun onAdSequenceStarted() {
        DebugLog.d(this, "onAdSequenceStarted")
        statusSubject.onNext(AdPlayerStatus.LOADING)
    }

    // Null when there is no content, ad params or URL, or when the builder returns null.
    private fun buildAdUrl(contentInfo: ContentInfo?, noVpaid: Boolean) =
        contentInfo
            ?.adsParams
            ?.url
            ?.let { vastUrl ->
                val value = AdSettings.instance().adServerUrl()
                val builder = if (TextUtils.equals(value.default, value.value) && vastUrl.isNotEmpty()) {
                    // Default ad server setting: build the URL from the content's ad params
                    DefaultAdUrlBuilder(contentInfo.contentId, vastUrl, noVpaid)
                } else {
                    // Custom ad server setting: build the URL from it instead
                    CustomAdUrlBuilder(contentInfo.contentId, noVpaid)
                }
                builder.build()?.toString()
            }

    private fun buildState(
        contentInfo: ContentInfo?,
        params: AdWebPlayerParams?,
        status: AdPlayerStatus,
        enabled: Boolean
    ): AdPlayerState {
        // A blank channel id counts as missing and keeps the player idle.
        val channelId = ProfileHolder.userChannelId.getValue()?.takeIf { it.isNotBlank() }
        // Checks run in order, and only a roll with content, params, a channel id and a status
        // other than COMPLETED becomes active; PREPARING and LOADING both show as loading.
        val advertisingConfig = when {
            contentInfo == null -> AdPlayerState.IdleState()
            params == null -> AdPlayerState.IdleState(isContentPlaying = true)
            channelId == null -> AdPlayerState.IdleState(isContentPlaying = true)
            status == AdPlayerStatus.COMPLETED -> AdPlayerState.IdleState(isContentPlaying = true)
            else -> AdPlayerState.ActiveState(
                userChannelId = channelId,
                params = params,
                showSkipButton = enabled,
                isLoading = status == AdPlayerStatus.LOADING || status == AdPlayerStatus.PREPARING,
                onResume = false,
                onAdSequenceStarted = ::onAdSequenceStarted,
                onAdSequenceCompleted = ::onAdSequenceCompleted,
                onAdChunkStarted = ::onAdChunkStarted,
                onAdChunkCompleted = ::onAdChunkCompleted
            )
        }
        return advertisingConfig
    }

    private fun createParams(
        contentInfo: ContentInfo?,
        noVpaidDevicesList: NoVpaidDevicesList,
        showSkipButton: Boolean
    ): AdWebPlayerParams? {
        val noVpaid = noVpaidDevicesList.isNoVpaid()
        val url = buildAdUrl(contentInfo, noVpaid)
        return if (url == null) {
            null
        } else {
            // adsCount defaults to 1, the timeout is converted from milliseconds to seconds (30000
            // becomes 30), and the player is clickable exactly when the device is in the no-VPAID
            // list.
            AdWebPlayerParams(
                url,
                contentInfo?.adsParams?.adsCount ?: 1,
                TimeUnit.MILLISECONDS.toSeconds(AdSettings.instance().adTimeoutMillis()),
                AdSettings.instance().adPlayerParameter(),
                showSkipButton,
                clickable = noVpaid
            )
        }
    }
}
