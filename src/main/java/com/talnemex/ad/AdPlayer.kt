/*
 * Declares the contract between an ad view and its presenter: the view shows, pauses, resumes and
 * releases ads, while the presenter receives player callbacks.
 */
package com.talnemex.ad

object AdPlayer {
    /**
     * The three states passed to View.showPlayerStatus.
     */
    enum class Status {
        IDLE, LOADING, ADVERTISING
    }

    interface View {
        fun showAd(playerUrl: String, params: AdPlayerParams)
        fun pauseAd()
        fun resumeAdIfLoaded(): Boolean
        fun releaseAd()
        fun showPlayerStatus(status: Status)
        fun updateControlsState(hideControls: Boolean)
    }

    interface Presenter {
        fun onPlayerEvent(event: String?, adUrl: AdUrl?)
        fun onPlayerInitialized()
        fun handleRedirect(url: String)
        fun onError()
    }
}
