/*
 * Builds the view-summary screen for the MVP base activity: the presenter is created without
 * arguments, and the view wraps the Compose host found inside the inflated layout.
 */
package com.talnemex.leanback.activity

import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.presenter.ViewSummaryPresenter
import com.talnemex.androidtv.mvp.view.ViewSummaryView
import com.talnemex.leanback.R

class ViewSummaryActivity : MvpActivity<ViewSummaryPresenter, ViewSummaryView>() {
    override fun createMvpPresenter(): ViewSummaryPresenter = ViewSummaryPresenter()

    override fun createMvpView(): ViewSummaryView {
        setupToolbar(null)
        // Inflating the layout first lets the lookups below find the root and compose views, which
        // are absent before this call.
        setContentView(R.layout.activity_view_summary)
        val container = findViewById<FrameLayout>(R.id.root)
        val composeView: ComposeView = container.findViewById(R.id.compose)

        return ViewSummaryView(composeView)
    }
}
