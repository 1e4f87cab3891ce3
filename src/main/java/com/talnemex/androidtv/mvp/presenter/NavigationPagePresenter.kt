package com.talnemex.androidtv.mvp.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.view.NavigationPageView

/**
 * Presenter for mvp pages that have a navigation menu
 */
class NavigationPagePresenter : MvpPresenter<NavigationPageView>()
