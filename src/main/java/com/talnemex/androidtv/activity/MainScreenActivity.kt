/*
 * Routes the launching and re-delivered intents to main screen presenter actions, each queued
 * through doWhenPresenterReady. The intent action picks the target: the main page, the home header
 * or a return to HUD playback, a page by id or a block by id. An unknown action falls back to a
 * PageItem in the item extra. Any show_welcome_for extra is handled after the action, whatever it
 * was. Back presses and the orb-space callback go to the MainScreenView.
 */
package com.talnemex.androidtv.activity

import android.content.Intent
import android.os.Bundle

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mainscreen.callbacks.CanHandleContentPlaceForOrbs
import com.talnemex.androidtv.mvp.presenter.MainScreenPresenter
import com.talnemex.androidtv.mvp.view.MainScreenView
import com.talnemex.app.Page
import com.talnemex.leanback.R
import com.talnemex.libhud.HudPlayer
import com.talnemex.utils.HudHelper
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl

class MainScreenActivity : MvpActivity<MainScreenPresenter, MainScreenView>(), CanHandleContentPlaceForOrbs {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launching intent is routed here only on first creation, so an activity recreated
        // from saved state does not request the load again.
        if (savedInstanceState == null) {
            onNewIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent ?: return

        when (intent.action) {
            Page.LOAD_AND_SHOW_MAIN -> handleMainToShowWhenLoaded()
            Page.HOME -> handleHome(intent)
            Page.LOAD_AND_SHOW_PAGE -> handlePageToShowWhenLoaded(intent)
            Page.LOAD_AND_SHOW_BLOCK -> handleBlockToShowWhenLoaded(intent)
            else -> {
                (intent.getSerializableExtra("item") as? PageItem)?.let {
                    handlePageToShowWhenLoaded(it.id)
                }
            }
        }
        intent.getStringExtra("show_welcome_for")?.let { showWelcomeFor ->
            doWhenPresenterReady { showWelcome(showWelcomeFor) }
        }
    }

    private fun handleMainToShowWhenLoaded() {
        doWhenPresenterReady { loadAndShowMainPage() }
    }

    private fun handleHome(intent: Intent) {
        // Playback resumes only when the HUD is active, this intent is not a HUD intent and no
        // open timeout is running; every other case shows the main page header.
        if (HudHelper.isHudActive && !HudHelper.isHudIntent(intent) && !HudPlayer.isOpenTimeoutActive()) {
            HudPlayer.returnToPlayback()
        } else {
            doWhenPresenterReady { loadAndShowMainPageHeader() }
        }
    }

    override fun createMvpPresenter(): MainScreenPresenter = MainScreenPresenter()

    override fun createMvpView(): MainScreenView {
        setContentView(R.layout.activity_main)
        return MainScreenView(this, RouterImpl(this))
    }

    override fun handleContentHasPlaceForOrbs(
        hasPlaceForOrbs: Boolean,
        handleFilterClick: (() -> Unit)?
    ) {
        // Dropped when mvpView is null.
        mvpView?.handleContentHasPlaceForOrbs(hasPlaceForOrbs, handleFilterClick)
    }

    private fun handleBlockToShowWhenLoaded(intent: Intent) {
        intent.getStringExtra("id")?.let { idToLoad ->
            doWhenPresenterReady { loadAndGoToBlockPageById(idToLoad) }
        }
    }

    /**
     * Load page and show it
     *
     * @param intent Intent with page id in 'id' key that should be loaded and shown
     */
    private fun handlePageToShowWhenLoaded(intent: Intent) {
        handlePageToShowWhenLoaded(intent.getStringExtra("id"))
    }

    /**
     * Load page and show it
     *
     * @param idToLoad page's id that should be loaded and shown
     */
    private fun handlePageToShowWhenLoaded(idToLoad: String?) {
        idToLoad?.let { doWhenPresenterReady { loadAndShowPageById(idToLoad) } }
    }

    override fun onBackPressed() {
        // The view decides first, and a null view or a false result falls through to the default
        // back handling.
        if (mvpView?.handleBack() != true) {
            super.onBackPressed()
        }
    }
}
