package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.presenter.NewsDetailsPresenter
import com.talnemex.androidtv.mvp.view.NewsDetailsView
import com.talnemex.app.Page
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl

/**
 * The news page that LibraryInit registers for Page.NEWS_DETAILS; RouterImpl.showNews opens it with
 * the news id under Page.ARG_NEWS_ID, which is required.
 */
class NewsDetailsActivity : MvpActivity<NewsDetailsPresenter, NewsDetailsView>() {

    override fun createMvpPresenter() = NewsDetailsPresenter(intent.getStringExtra(Page.ARG_NEWS_ID)!!)

    override fun createMvpView(): NewsDetailsView {
        setContentView(R.layout.activity_news_details)
        return NewsDetailsView(this, this, RouterImpl(this))
    }
}
