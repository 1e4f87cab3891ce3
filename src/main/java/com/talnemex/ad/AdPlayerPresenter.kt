/*
 * Drives a pre-roll ad played in a web-based player before content, moving through IDLE, LOADING
 * and ADVERTISING and calling a completion callback once the ad is over or skipped. showAdIfNeeded
 * builds params; if the enabled flag from ObserveAdEnabledInteractor has not arrived yet they are
 * parked in pendingAdParams, otherwise player params are fetched and the view loads the player
 * URL. The page reports back through onPlayerInitialized and onPlayerEvent, and every ending path
 * funnels into onAdCompleted, which resets state, releases the view and fires the callback. An
 * optional timeout completes the ad if the player never initializes.
 */
package com.talnemex.ad

import com.talnemex.advertisement.AdCertificationRating
import com.talnemex.data.AdsData
import by.a1.common.features.advertisement.AdPlayerUrlPreference
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.LogTv
import com.talnemex.utils.PageUtil
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.interactors.utils.DelayInteractor
import java.util.concurrent.TimeUnit

class AdPlayerPresenter : MvpPresenter<AdPlayer.View>(), AdPlayer.Presenter {
    private val observeAdEnabled = ObserveAdEnabledInteractor()
    private val getAdPlayerParams = GetAdPlayerParamsInteractor()
    /**
     * Every assignment is pushed to the view, even an unchanged value, and re-applies the control
     * state, which only takes effect while ADVERTISING.
     */
    private var state = AdPlayer.Status.IDLE
        set(value) {
            LogTv.d(this, "state changed from $field to $value")
            field = value
            view?.showPlayerStatus(value)
            updateControlsState()
        }

    val adCompletedForCurrentContent: Boolean
        get() = state == AdPlayer.Status.IDLE && (adShown || adEnabled == false || forceDisableAd)

    var playerMinimized = false
        set(value) {
            if (field != value) {
                field = value
                updateControlsState()
            }
        }
    var forceDisableAd = false
        set(value) {
            field = value
            onAdEnabledChanged()
        }

    /**
     * Null until observeAdEnabled first emits; null and repeated values are ignored, so
     * onAdEnabledChanged runs only on the first value and real flips.
     */
    private var adEnabled: Boolean? = null
        set(value) {
            if (value != null && field != value) {
                field = value
                onAdEnabledChanged()
            }
        }

    /**
     * Request made while adEnabled was unknown; replayed by onAdEnabled or dropped, with
     * completion, by onAdDisabled.
     */
    private var pendingAdParams: GetAdPlayerParamsInteractor.Params? = null
    /**
     * Set before loading and by every completion, so createParams refuses a second ad for the same
     * content until onContentChanged resets it.
     */
    private var adShown = false
    private var onAdCompletedCallback: () -> Unit = {}

    // Completes the ad if the player doesn't report initialization in time
    private val playerInitializationTimeout = ConfigManager.getInstance()
            .config
            .adViewPreparingTimeout
            ?.takeIf { it > 0 }
            ?.let { DelayInteractor(it, TimeUnit.MILLISECONDS) }

    private fun onAdEnabledChanged() {
        // A forced disable wins over the flag; a null flag without force does nothing.
        if (forceDisableAd || adEnabled == false) onAdDisabled()
        else if (adEnabled == true) onAdEnabled()
    }

    fun showAdIfNeeded(
            contentId: String,
            rating: AdCertificationRating?,
            adData: AdsData?,
            adCompleted: () -> Unit
    ) {
        onAdCompletedCallback = adCompleted
        showAdInternal(createParams(contentId, rating, adData))
    }

    fun onContentChanged() {
        // The callback is cleared first so the completion below does not start the previous
        // content; adShown is reset afterwards because onAdCompleted sets it to true.
        onAdCompletedCallback = {}
        onAdCompleted()
        adShown = false
    }

    private fun updateControlsState() {
        if (state == AdPlayer.Status.ADVERTISING) {
            view?.updateControlsState(playerMinimized)
        }
    }

    private fun showAdInternal(params: GetAdPlayerParamsInteractor.Params?) {
        // Cleared up front so a parked request is consumed at most once.
        pendingAdParams = null
        if (params == null || adEnabled == false || forceDisableAd || !isActive) {
            onAdCompleted()
            return
        }
        // The flag is unknown, so the request is parked behind a loading state until onAdEnabled
        // or onAdDisabled continues it.
        if (adEnabled == null) {
            state = AdPlayer.Status.LOADING
            pendingAdParams = params
        } else {
            // Marked before the fetch, so a repeated showAdIfNeeded for the same content gets null
            // params and completes at once.
            adShown = true
            state = AdPlayer.Status.LOADING
            getAdPlayerParams.toTask(params) {
                if (it != null) {
                    showAdAndStartCountdownToSkip(it)
                } else {
                    onAdCompleted()
                }
            }.runWhilePresenterAlive()
        }
    }

    private fun showAdAndStartCountdownToSkip(it: AdPlayerParams) {
        val playerUrl = AdPlayerUrlPreference.value
        if (playerUrl.isEmpty()) {
            onAdCompleted()
        } else {
            state = AdPlayer.Status.LOADING
            view?.showAd(playerUrl, it)
            // Cancelled by onPlayerInitialized or onAdCompleted; if neither comes first, the ad is
            // completed.
            playerInitializationTimeout?.let { timeout -> timeout.toTask { onAdCompleted() }.runWhilePresenterAlive() }
        }
    }

    private fun onAdEnabled() {
        // With nothing parked this passes null, which completes at once and fires the current
        // callback.
        showAdInternal(pendingAdParams)
    }

    private fun onAdDisabled() {
        // Completes only when a request was waiting, so the flag turning false mid-ad or while
        // idle changes nothing here.
        if (pendingAdParams != null) {
            pendingAdParams = null
            onAdCompleted()
        }
    }

    private fun onAdCompleted() {
        // The callback runs last so that it sees IDLE and a released view.
        adShown = true
        playerInitializationTimeout?.let { cancelTask(it) }
        state = AdPlayer.Status.IDLE
        view?.releaseAd()
        onAdCompletedCallback()
    }

    private fun createParams(
            contentId: String,
            rating: AdCertificationRating?,
            adData: AdsData?
    ): GetAdPlayerParamsInteractor.Params? {
        val urlTemplate = adData?.urlTemplate
        // Example: preRollCount 0, isEnabled false or a missing urlTemplate gives null, and
        // showAdInternal completes without loading anything.
        return if (!adShown && adData != null && urlTemplate != null && adData.isEnabled && adData.preRollCount >= 1) {
            GetAdPlayerParamsInteractor.Params(
                    contentId = contentId,
                    contentRating = rating,
                    urlTemplate = urlTemplate,
                    preRollCount = adData.preRollCount
            )
        } else {
            null
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        observeAdEnabled.interact().toTask(onNext = { adEnabled = it }).runWhileViewAttached()
        // An ad still loaded is resumed; otherwise a LOADING or ADVERTISING state left from before
        // detach is closed out so the content callback still runs.
        if (view?.resumeAdIfLoaded() == true) {
            state = AdPlayer.Status.ADVERTISING
        } else if (state != AdPlayer.Status.IDLE) {
            onAdCompleted()
        }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        view?.pauseAd()
    }

    override fun onPlayerInitialized() {
        // Called from the JavaScript bridge thread, so the work is posted to the UI thread;
        // cancelling the timeout marks the player as having answered in time.
        ThreadUtils.postOnUiThread {
            state = AdPlayer.Status.LOADING
            playerInitializationTimeout?.let { cancelTask(it) }
        }
    }

    override fun onPlayerEvent(event: String?, adUrl: AdUrl?) {
        ThreadUtils.postOnUiThread {
            // Item start and finish toggle between ADVERTISING and LOADING for each pre-roll item;
            // adFinished and adError both end the ad, and unknown or null events are ignored.
            when (event) {
                "adDisableClick" -> disableAd()
                "adClick" -> {
                    adUrl?.url?.let { url ->
                        LastStartedActivityLink.getActivity()?.let { activity ->
                            UrlContentHelper.showContentByUrl(activity, url, adUrl.useExternalBrowser == true)
                        }
                    }
                }
                "adItemStarted" -> state = AdPlayer.Status.ADVERTISING
                "adItemFinished" -> state = AdPlayer.Status.LOADING
                "adFinished" -> onAdCompleted()
                "adError" -> onAdCompleted()
                "assistedAutoplay" -> {
                    view?.resumeAdIfLoaded()
                    updateControlsState()
                }
            }
        }
    }

    override fun handleRedirect(url: String) {
        LastStartedActivityLink.getActivity()?.let { activity ->
            UrlContentHelper.showContentByUrl(activity, url, false)
        }
    }

    private fun disableAd() {
        // Skipped when the resource string is empty.
        resources
                .getString(R.string.ads_disable_product_id)
                .takeIf { it.isNotEmpty() }
                ?.let { productId -> PageUtil.showProductPage(productId) }
    }

    override fun onError() {
        // A page error ends the ad so content can proceed.
        onAdCompleted()
    }
}
