/*
 * Routes page actions either to the player presenter or to the page-container base class. Content
 * to play arrives as a serialized ContentIdentity under "item", or createContentIdentity rebuilds
 * it from an action and an "id" or "episode_id" extra. Presenter calls go through
 * doWhenPresenterReady. The view receives configuration changes, activity results, key presses and
 * drawer slide data, while back presses go to the presenter first. Once the toolbar is
 * initialized, the search view and the status-bar stub are wired to it.
 */
package com.talnemex.v3.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.appcompat.widget.Toolbar
import android.view.KeyEvent
import android.view.Menu
import android.view.View

import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.activity.MvpPageContainerActivity
import com.talnemex.app.Page
import com.talnemex.fragment.IPageFragment
import com.talnemex.smartphone.R
import com.talnemex.utils.MainPlayerPages
import com.talnemex.utils.MainSearchPages
import com.talnemex.v3.fragment.MainMenuFragment
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PlayerScreenPresenter
import com.talnemex.v3.view.PlayerScreenView
import com.talnemex.widgets.MaterialSearchView
import com.talnemex.widgets.StatusBarStub

class PlayerScreenActivity : MvpPageContainerActivity<PlayerScreenPresenter, PlayerScreenView>() {
    override fun createMvpView(): PlayerScreenView {
        setContentView(R.layout.activity_player_screen)
        return PlayerScreenView(this, RouterImpl(this), supportFragmentManager)
    }

    override fun createMvpPresenter(): PlayerScreenPresenter {
        // The intent's own "item" extra wins. Otherwise the intent action and extras are decoded,
        // and a null result is passed to the presenter unchanged.
        var serializable = intent?.extras?.getSerializable("item")
        val contentIdentity = (serializable as? ContentIdentity)
                ?: intent?.let { createContentIdentity(it.action, it.extras) }
        return PlayerScreenPresenter(contentIdentity)
    }

    private fun getToolbarBackgroundColor(toolbar: Toolbar): Int {
        val background = toolbar.background
        // Only a solid ColorDrawable has a readable color. Any other background falls back to the
        // group toolbar color resource.
        return if (background is ColorDrawable) {
            background.color
        } else {
            ContextCompat.getColor(this, R.color.group_toolbar_with_back_background)
        }
    }

    override fun createDrawerToggle(drawer: DrawerLayout, toolbar: Toolbar): BaseToolbarActivity.ActionBarDrawer {
        return DraggableDrawerToggle(drawer, toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent is handled only on a fresh start, so a restored activity does not replay the
        // launch page after recreation.
        if (savedInstanceState == null) {
            handleIntent(intent)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mvpView?.updateConfiguration(newConfig)
    }

    override fun prepareContentPage(fragment: Fragment, transaction: FragmentTransaction) {
        // Content page stays hidden while it is not visible
        if (!isContentPageVisible) transaction.hide(fragment)
    }

    override fun showPageInternal(pageAction: String, args: Bundle) {
        // Any open search is closed before the page switch.
        findViewById<MaterialSearchView>(R.id.searchView)?.closeSearch()
        if (args.getBoolean("clean")) {
            doWhenPresenterReady { presenter -> presenter.cleanPage() }
        }
        // Player pages first make sure the main page exists, then start content in the presenter.
        // The "force_start" flag sets autoplay and "minimized" is passed along with the item. Args
        // without a decodable identity are dropped silently.
        if (MainPlayerPages.isPlayerPage(pageAction)) {
            showMainIfNotExists()
            val contentIdentity = (args.getSerializable("item") as? ContentIdentity) ?: createContentIdentity(pageAction, args)
            contentIdentity?.let { item ->
                doWhenPresenterReady { presenter ->
                    presenter.setAutoplay(args.getBoolean("force_start"))
                    presenter.showContent(item, args.getBoolean("minimized"))
                }
            }
        } else if (pageAction == Page.RESUME_PLAYBACK) {
            doWhenPresenterReady { presenter -> presenter.resumePlayback() }
        } else {
            super.showPageInternal(pageAction, args)
        }
        // This is checked after the branches above, so a RESUME_MAIN action that the base class
        // handled also starts a ready player.
        if (pageAction == Page.RESUME_MAIN) {
            mvpView?.playerView?.playIfReady()
        }
    }

    private fun loadAndShowMainPage() {
        doWhenPresenterReady { presenter -> presenter.loadAndShowMainPage() }
    }

    private fun loadAndShowPage(pageUrl: String?) {
        // A missing page URL, like a missing section id in loadAndShowBlockPage, makes the call a
        // no-op.
        if (pageUrl != null) {
            doWhenPresenterReady { presenter -> presenter.loadAndShowPage(pageUrl) }
        }
    }

    private fun loadAndShowBlockPage(sectionId: String?) {
        if (sectionId != null) {
            doWhenPresenterReady { presenter -> presenter.loadAndShowBlockPage(sectionId) }
        }
    }

    protected override fun showContentPage(pageAction: String, args: Bundle) {
        // An existing content page is shown first. The action then picks what to load: the main
        // page, a page by "id", a block by "id", or the base class's handling.
        if (hasContentPage()) {
            doWhenPresenterReady { presenter -> presenter.showContentPage() }
        }
        if (pageAction == Page.LOAD_AND_SHOW_MAIN)
            loadAndShowMainPage()
        else if (pageAction == Page.LOAD_AND_SHOW_PAGE)
            loadAndShowPage(args.getString("id"))
        else if (pageAction == Page.LOAD_AND_SHOW_BLOCK)
            loadAndShowBlockPage(args.getString("id"))
        else
            super.showContentPage(pageAction, args)
    }

    private fun createContentIdentity(pageAction: String?, args: Bundle?): ContentIdentity? {
        val id = args?.getString("id")
        return if (id != null) {
            // For example, CHANNEL_DETAILS with id "42" yields ContentIdentity.channel("42"),
            // while an id with any unlisted action yields null.
            when {
                pageAction == Page.CHANNEL_DETAILS -> ContentIdentity.channel(id)
                pageAction == Page.MOVIE_DETAILS -> ContentIdentity.movie(id)
                pageAction == Page.SERIAL_DETAILS -> ContentIdentity.series(id)
                pageAction == Page.EVENT_DETAILS -> ContentIdentity.event(id)
                pageAction == Page.MATCH_DETAILS -> ContentIdentity.match(id)
                pageAction == Page.NEWS_DETAILS -> ContentIdentity.news(id)
                else -> null
            }
        } else {
            // Without an id, only a SERIAL_DETAILS action that carries an "episode_id" produces an
            // identity, and it is an episode identity.
            val episodeId = args?.getString("episode_id")
            if (episodeId != null && pageAction == Page.SERIAL_DETAILS) {
                ContentIdentity.episode(episodeId)
            } else null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The view gets the result first. The base class sees it only when the view is absent or
        // does not report it handled.
        if (mvpView?.handleActivityResult(requestCode, resultCode, data) != true) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPageResumed(pageFragment: IPageFragment?) {
        super.onPageResumed(pageFragment)
        // On a search page the page title becomes the query. Elsewhere the widget is reset with an
        // empty string.
        val query = if (MainSearchPages.isSearchPage(pageFragment?.tag))
            pageFragment?.title else null
        mvpPresenter?.searchWidget?.onQueryChanged(query.orEmpty())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.main_menu, menu)
        // Hands the inflated search menu item to the search widget view.
        mvpView?.searchWidgetView?.setMenuItem(menu.findItem(R.id.menu_search))
        return true
    }

    override fun onBackPressed() {
        // Back presses while finishing or during a configuration change are swallowed with no
        // action.
        if (!isFinishing && !isChangingConfigurations) {
            val presenter = mvpPresenter
            if (presenter != null) {
                if (!presenter.handleBack()) {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val view = mvpView
        // The view may consume the key first. Otherwise the default handling decides the return
        // value.
        return (view != null && view.handleKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event)
    }

    override fun onToolbarInitialized(drawerToolbar: Toolbar) {
        super.onToolbarInitialized(drawerToolbar)
        findViewById<MaterialSearchView>(R.id.searchView)?.bindToolbar(drawerToolbar)
        // The status-bar stub is painted with the toolbar's background color, as resolved by
        // getToolbarBackgroundColor.
        findViewById<StatusBarStub>(R.id.statusBarStub)?.setBackgroundColor(getToolbarBackgroundColor(drawerToolbar))
    }

    /**
     * A drawer toggle that tells the menu fragment when the drawer closes. It also passes each
     * slide offset, together with the drawer's left edge and width, to the view.
     */
    private inner class DraggableDrawerToggle internal constructor(drawerLayout: DrawerLayout, toolbar: Toolbar) : BaseToolbarActivity.ActionBarDrawer(this@PlayerScreenActivity, drawerLayout, toolbar) {

        override fun onDrawerClosed(drawerView: View) {
            super.onDrawerClosed(drawerView)
            (supportFragmentManager.findFragmentById(R.id.menu_fragment) as? MainMenuFragment)
                    ?.onDrawerClosed()
        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            super.onDrawerSlide(drawerView, slideOffset)
            mvpView?.handleDrawerSlide(slideOffset, drawerView.left, drawerView.width)
        }
    }
}
