/*
 * Opens the details screen for one event: the presenter is built from the required "id" extra, and
 * the view gets this activity both as its host and as its screen background renderer.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.background.CanRenderScreenBackground
import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.view.EventDetailsView
import com.talnemex.leanback.R
import com.talnemex.v3.presenter.EventDetailsPresenter

class EventDetailsActivity : MvpActivity<EventDetailsPresenter, EventDetailsView>() {
    /**
     * A missing "id" extra throws NullPointerException instead of creating a presenter.
     */
    override fun createMvpPresenter() = intent.getStringExtra("id")
            ?.let { id -> EventDetailsPresenter(id) }
            ?: throw NullPointerException()

    override fun createMvpView(): EventDetailsView {
        setContentView(R.layout.activity_event_details)
        // The cast throws ClassCastException unless this activity is a CanRenderScreenBackground.
        return EventDetailsView(this, this as CanRenderScreenBackground)
    }
}
