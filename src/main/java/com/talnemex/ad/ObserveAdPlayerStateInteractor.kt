/*
 * Turns the ad-enabled flag, the loaded content and playback events into a stream of ad player
 * states: either idle, telling whether content may play, or an active web ad player. When ads
 * become enabled it loads the config and the no-VPAID device list, then for each content pushed
 * through onStreamLoaded it runs a pre-roll and then mid-rolls as playback crosses mid-roll
 * positions. Playback reports fill the progress and playing subjects that drive mid-roll
 * detection, while the web player's sequence and chunk callbacks move a status subject from
 * PREPARING through LOADING and PLAYING to COMPLETED. Finished ad breaks are remembered until
 * onContentChanged, so a break is not shown twice for the same content.
 */
package com.talnemex.ad

import android.text.TextUtils

import by.a1.common.configs.ConfigItem
import by.a1.common.configs.NoVpaidDevicesList
import by.a1.common.features.advertisement.AdPlayerState
import by.a1.common.features.advertisement.AdPlayerUrlPreference
import by.a1.common.features.advertisement.AdWebPlayerParams

import com.talnemex.advertisement.AdSettings
import com.talnemex.advertisement.DefaultAdVastUrlProvider
import com.talnemex.advertisement.TemplateAdVastUrlProvider
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import com.talnemex.v3.dto.AdsParamsItem

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Single
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * The default predicate returns false, so no content id has its ads disabled unless the caller
 * passes one.
 */
class ObserveAdPlayerStateInteractor(private val observeAdEnabled: ObserveAdEnabledInteractor,
                                        private val adsDisabledForId: (String) -> Boolean = { false }) {

    // Starts as null; a null content maps to Idle with content playback not allowed.
    private val contentInfoSubject = BehaviorSubject.create<ContentInfo?>(null as ContentInfo?)

    // Starts as true and is mapped into every Active state, so toggling it re-emits the current
    // state.
    private val controlsVisible = BehaviorSubject.create(true)

    // Lets onStreamLoaded ignore repeated loads of the same id; onContentChanged resets it to
    // null.
    var lastHandledContentId: String? = null
        private set

    // Reset to PREPARING on a new stream, on a content change and at the start of each ad break.
    private val adPlayerStatusSubject = BehaviorSubject.create(AdPlayerStatus.PREPARING)

    // A null position makes mid-roll detection emit null, which yields Idle with playback allowed.
    private val progressSubject = BehaviorSubject.create<Int?>(0)
    private val isPlayingSubject = BehaviorSubject.create(false)

    // Holds the indexes of completed breaks, with -1 for the pre-roll; only onContentChanged
    // clears it, so a new stream alone does not make shown breaks play again.
    private val adShownForIndexes = ArrayList<Int>()

    // Lets a new subscriber to interact start from the last known value; null before any value,
    // which the map turns into false.
    private var lastAdEnabled: Boolean? = null

    // Emits Loading first; distinctUntilChanged on the flag means the switchMap restarts only when
    // ads actually turn on or off, dropping the inner stream of the old value.
    fun interact(): Observable<AdPlayerState> =
            observeAdEnabled.interact()
                    .doOnNext { lastAdEnabled = it }
                    .startWith(lastAdEnabled)
                    .map { it == true }
                    .distinctUntilChanged()
                    .doOnNext { Log.d(this, "interactenabled=$it") }
                    .switchMap { adEnabled -> if (adEnabled) {
                                    // Both the config and the no-VPAID list must arrive before any
                                    // content is handled; they are fetched again each time ads
                                    // turn back on.
                                    Single.zip(
                                            ConfigManager.getConfigAsync().toSingle(),
                                            NoVpaidDevicesListCache.get(),
                                            ::Pair
                                    )
                                            .flatMapObservable { (config, noVpaid) ->
                                                contentInfoSubject.switchMap { contentInfo ->
                                                    Log.d(this, "url=${contentInfo?.adsParams?.adUrlTemplate} adsDisabledForId=${adsDisabledForId(contentInfo?.contentId ?: " ")}")

                                                    // Content without ads params, or with ads disabled
                                                    // for its id, goes straight to Idle, with playback
                                                    // allowed because content exists.
                                                    if (contentInfo?.adsParams == null || adsDisabledForId(contentInfo.contentId)) {
                                                        Observable.just<AdPlayerState>(AdPlayerState.Idle(contentInfo != null))
                                                    } else {
                                                        observeAdPlayerState(contentInfo, config, noVpaid)
                                                    }
                                                }
                                            }
                                } else {
                                    // With ads off, the state only tracks whether any content is
                                    // loaded.
                                    contentInfoSubject.map { contentInfo -> AdPlayerState.Idle(contentInfo != null) }
                                }
                    }
                    .startWith(AdPlayerState.Loading)
                    .distinctUntilChanged()
                    .subscribeOn(Schedulers.io())
                    .doOnCompleted { Log.d(this) {"on ad completed"} }
                    .doOnNext { Log.d(this) {"on next ad state $it"} }

    fun onPlaybackPositionChanged(vodPlaybackPosition: Int?) {
        progressSubject.onNext(vodPlaybackPosition)
    }

    fun onPlaybackStatusChanged(isPlaying: Boolean) {
        isPlayingSubject.onNext(isPlaying)
    }

    // Only the first call for a given id resets state; a later call with the same id but other ad
    // data is ignored.
    fun onStreamLoaded(contentId: String, adData: AdsParamsItem?) {
        if (lastHandledContentId != contentId) {
            this.lastHandledContentId = contentId

            adPlayerStatusSubject.onNext(AdPlayerStatus.PREPARING)
            contentInfoSubject.onNext(ContentInfo(contentId, adData))
        }
    }

    // Clearing the last id lets the same id be loaded again, and clearing the shown indexes lets
    // its ads play again.
    fun onContentChanged() {
        lastHandledContentId = null

        adShownForIndexes.clear()

        adPlayerStatusSubject.onNext(AdPlayerStatus.PREPARING)
        contentInfoSubject.onNext(null)
    }

    fun setAdControlsVisibility(visible: Boolean) {
        controlsVisible.onNext(visible)
    }

    // Params are built once per content; breaks run in order through concatMap, so a mid-roll
    // reached during another break waits for it to finish.
    private fun observeAdPlayerState(content: ContentInfo, config: ConfigItem,
                                     noVpaidDevicesList: NoVpaidDevicesList): Observable<AdPlayerState> {
        val baseParams = getAdWebPlayerParams(
                content,
                config,
                noVpaidDevicesList)

        Log.d(this) {"observe ad player state with params $baseParams"}

        // Without mid-roll params this emits a single null, so after the pre-roll the state
        // settles on Idle with playback allowed.
        return observeMidRollIndexWhenReached(content.adsParams?.midRoll)
                .distinctUntilChanged()
                // -1 stands for the pre-roll
                .startWith(-1)
                .concatMap { index ->
                    Log.d(this) {"reached mid-roll index (-1 for preroll) $index"}

                    // An unknown or already shown break ends at once with playback allowed.
                    if (index == null || adShownForIndexes.contains(index)) {
                        Observable.just<AdPlayerState>(AdPlayerState.Idle(contentPlaybackAllowed = true))
                    } else {
                        // Calling this resets the status to PREPARING as the break starts.
                        observeAdPlayerStatus(config)
                                .switchMap {adPlayerStatus ->
                                    (if (index < 0) {
                                        baseParams
                                    } else {
                                        // A mid-roll plays a single ad; the pre-roll keeps
                                        // preRollCount, which defaults to 1.
                                        baseParams?.copy(count = 1)
                                    }).let { params ->
                                        controlsVisible.map { adPlayerStatus to buildState(content, params, adPlayerStatus, it) }
                                    }
                                }
                                .takeUntil {(_, adPlayerState) -> adPlayerState is AdPlayerState.Idle && adPlayerState.contentPlaybackAllowed}
                                .map { (_, adPlayerState) -> adPlayerState }
                                .doOnCompleted {
                                    Log.d(this) {"on ad completed $index"}

                                    // A break is also recorded when it ended because the params or
                                    // player URL were missing, since that state allows playback
                                    // too.
                                    adShownForIndexes += index
                                }
                    }
                }
    }

    // Combines the playing flag and position; for example, while playing, a position entering the
    // region of index 0 emits 0, and later positions in the same region emit null until the index
    // changes.
    private fun observeMidRollIndexWhenReached(params: AdsParamsItem.MidRollParams?): Observable<Int?> {
        Log.d(this) {"observeMidRollIndexWhenReached $params"}

        return if (params == null) {
            Observable.just(null)
        } else {
            // Shared across all emissions of this stream; starting at -1 means a first index of -1
            // counts as unchanged and emits null.
            var currentPrerollIndex = -1

            Observable.combineLatest(
                    isPlayingSubject.distinctUntilChanged(),
                    progressSubject.distinctUntilChanged()) { playing, progress ->
                Log.d(this, "playback state changed $playing $progress")

                if (progress == null) {
                    null
                } else {
                    params.getLastIndexBeforePosition(progress)
                            .also {Log.d(this, "playback state change $playing $it")}
                            .let { index ->
                                if (currentPrerollIndex == index) {
                                    null
                                } else {
                                    currentPrerollIndex = index

                                    // Negative indexes and changes seen while paused are recorded
                                    // but emit null.
                                    if (playing && index >= 0) {
                                        index
                                    } else {
                                        null
                                    }
                                }
                            }
                }
            }
        }
    }

    // Checks run in order: no content gives Idle without playback, a missing params or blank
    // player URL gives Idle with playback, COMPLETED gives Idle with playback, and anything else
    // gives Active.
    fun buildState(content: ContentInfo?,
                            params: AdWebPlayerParams?,
                   adPlayerStatus: AdPlayerStatus,
                   controlsVisible: Boolean): AdPlayerState {
        // Read on every call, so a changed preference applies to the next state; a blank value
        // counts as no player.
        val adPlayerUrl = AdPlayerUrlPreference.value

        val url: String? = if (adPlayerUrl.isBlank()) null else adPlayerUrl

        return when {
            content == null -> AdPlayerState.Idle()
            params == null || url == null -> AdPlayerState.Idle(contentPlaybackAllowed = true)
            adPlayerStatus == AdPlayerStatus.COMPLETED -> AdPlayerState.Idle(contentPlaybackAllowed = true)
            else -> {
                // Only PLAYING shows the ad as not loading.
                val isPreparing = adPlayerStatus == AdPlayerStatus.LOADING || adPlayerStatus == AdPlayerStatus.PREPARING

                AdPlayerState.Active(
                        webPlayerUrl = url,
                        webPlayerParams = params,
                        controlsVisible = controlsVisible,
                        isLoading = isPreparing,
                        adsPaused = false,
                        onAdSequenceStarted = ::onAdSequenceStarted,
                        onAdSequenceCompleted = ::onAdSequenceCompleted,
                        onAdChunkStarted = ::onAdChunkStarted,
                        onAdChunkCompleted = ::onAdChunkCompleted
                )
            }
        }
    }

    // Returns null when no ad URL can be built; the VAST timeout is converted from milliseconds to
    // whole seconds, so 2500 ms becomes 2.
    private fun getAdWebPlayerParams(
            content: ContentInfo?,
            config: ConfigItem,
            noVpaidDevicesList: NoVpaidDevicesList): AdWebPlayerParams? {

        val noVpaid = noVpaidDevicesList.isNoVpaidDevice()

        return buildAdUrl(content, noVpaid)?.let { url ->
            AdWebPlayerParams(
                    url = url,
                    count = content?.adsParams?.preRollCount ?: 1,
                    maxPrepareTime = TimeUnit.MILLISECONDS.toSeconds(AdSettings.getInstance().vastResolvingTimeoutMs),
                    proxyUrl = AdSettings.getInstance().localCdn,
                    showDisableAds = config.adsDisableProductId.isNotEmpty(),
                    disableVPAID = noVpaid)
        }
    }

    private fun onAdSequenceStarted() {
        LogTv.d(this, "onAdSequenceStarted")
        adPlayerStatusSubject.onNext(AdPlayerStatus.LOADING)
    }

    private fun onAdChunkStarted() {
        LogTv.d(this, "onAdChunkStarted")
        adPlayerStatusSubject.onNext(AdPlayerStatus.PLAYING)
    }

    // Going back to LOADING marks the gap between chunks as loading until the sequence completes.
    private fun onAdChunkCompleted() {
        LogTv.d(this, "onAdChunkCompleted")
        adPlayerStatusSubject.onNext(AdPlayerStatus.LOADING)
    }

    private fun onAdSequenceCompleted() {
        LogTv.d(this, "onAdSequenceCompleted")
        // COMPLETED makes buildState return Idle with playback allowed, which ends the current
        // break.
        adPlayerStatusSubject.onNext(AdPlayerStatus.COMPLETED)
    }

    private fun observeAdPlayerStatus(config: ConfigItem): Observable<AdPlayerStatus> {
        val adViewPreparingTimeout = config.adViewPreparingTimeout
        // The subject replays its last value, so without this reset a COMPLETED left from the
        // previous break would end the new break at once.
        adPlayerStatusSubject.onNext(AdPlayerStatus.PREPARING)

        return adPlayerStatusSubject.switchMap(AdStatusSwitchMap(adViewPreparingTimeout))
    }

    private fun buildAdUrl(content: ContentInfo?, disableVPAID: Boolean): String? {
        val adsParams = content?.adsParams ?: return null
        val url = adsParams.adUrlTemplate

        val adServer = AdSettings.getInstance().serverPreference

        // The template provider is used only when the ad server preference equals its default and
        // the template is non-empty; otherwise the default provider is used.
        return TextUtils.equals(adServer.default, adServer.value)
                .and(url.isNotEmpty())
                .let { isLocalWithURl -> when {
                    isLocalWithURl -> TemplateAdVastUrlProvider(content.contentId, url, disableVPAID)
                    else -> DefaultAdVastUrlProvider(content.contentId, disableVPAID)
                } }
                .getVastUrl()
                ?.toString()
    }

    // PREPARING and LOADING both show as loading in an Active state.
    enum class AdPlayerStatus {
        PREPARING,
        LOADING,
        PLAYING,
        COMPLETED
    }

    // A data class, so two infos with the same id and params are equal.
    data class ContentInfo(
            val contentId: String,
            val adsParams: AdsParamsItem?)
}
