/*
 * Shows a competition's match calendar in the shared items-list layout, passing the offline label,
 * loading indicator, list and a router to the view in that positional order.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.presenter.CompetitionMatchesCalendarPresenter
import com.talnemex.androidtv.mvp.view.CompetitionMatchesCalendarView
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl

class CompetitionMatchesCalendarActivity : MvpActivity<CompetitionMatchesCalendarPresenter, CompetitionMatchesCalendarView>() {

    /**
     * The "id" extra is required; if it is missing, creating the presenter throws.
     */
    override fun createMvpPresenter() = CompetitionMatchesCalendarPresenter(intent.getStringExtra("id")!!)

    override fun createMvpView(): CompetitionMatchesCalendarView {
        setContentView(R.layout.activity_items_list)
        return CompetitionMatchesCalendarView(
                findViewById(R.id.offlineLabel),
                findViewById(R.id.loadingIndicator),
                findViewById(R.id.list),
                RouterImpl(this)
        )
    }
}
