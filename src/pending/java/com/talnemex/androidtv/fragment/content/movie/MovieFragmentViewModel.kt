/*
 * Supplies movie detail states and PIN input states to the movie screen. getContentDetails
 * subscribes to the details stream for one id, maps each emission through DetailsMapper and
 * publishes the result. The subscription is registered with addDisposable. The PIN helpers either
 * publish PinCodeInput states or run a hide callback after a delay.
 */
package com.talnemex.androidtv.fragment.content.movie

import androidx.lifecycle.viewModelScope
import com.talnemex.androidtv.fragment.contentdetails.ContentDetailsFragmentState
import com.talnemex.androidtv.fragment.contentdetails.ContentDetailsViewModel
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.interactors.movies.ObserveMovieDetailsStateInteractor
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MovieFragmentViewModel : ContentDetailsViewModel() {

    private val observeDetailsInteractor = ObserveMovieDetailsStateInteractor()

    override fun getContentDetails(contentId: String) {
        addDisposable(
                observeDetailsInteractor.observe(contentId)
                        .B0(kh.a_2.d())
                        .d0(kh.a_2.a())
                        .X(detailsMapper::map)
                        .d0(fh.a_2.b())
                        .y0(::publishState)
        )
    }

    private val detailsMapper = DetailsMapper()

    /**
     * The callback runs on viewModelScope after 500 ms, so clearing the view model first cancels
     * it; the returned Job lets a caller cancel it sooner.
     */
    fun hideInputPinCode(hide: () -> Unit): Job {
        return viewModelScope.launch {
            delay(500)
            hide()
        }
    }

    fun hidePinCodeInput() {
        publishState(ContentDetailsFragmentState.PinCodeInput(false))
    }

    fun needOpenPinCode() {
        // Publishes a PinCodeInput state carrying the value that checkPinRequired delivers to this
        // callback.
        PinVerificationManager.checkPinRequired().B {
            publishState(ContentDetailsFragmentState.PinCodeInput(it))
        }
    }
}
