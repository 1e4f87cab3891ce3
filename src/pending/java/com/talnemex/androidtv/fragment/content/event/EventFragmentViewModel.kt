/*
 * Loads event details for a content id and turns them into screen state: the interactor's stream
 * is mapped by EventContentMapper and each result is published with setState. The subscription
 * goes to addSubscription. Failures are only logged, leaving the state as it was, and an error
 * ends the stream, so no updates follow it.
 */
package com.talnemex.androidtv.fragment.content.event

import android.util.Log
import com.talnemex.androidtv.fragment.contentdetails.ContentDetailsViewModel
import com.talnemex.v3.interactors.events.GetEventDetailsInteractor
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class EventFragmentViewModel : ContentDetailsViewModel() {
    private val mapper = EventContentMapper()
    private val interactor = GetEventDetailsInteractor()

    override fun loadContentDetails(contentId: String) {
        // Each emission is mapped off the main thread and replaces the whole state on it.
        addSubscription(
            interactor.observe(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map { mapper.map(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setState(it)
                }, { error ->
                    Log.e("EventFragmentViewModel", "Failed to load event details", error)
                })
        )
    }
}
