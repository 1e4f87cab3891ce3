/*
 * Shows the downloaded episodes of one series as a pager of seasons with tabs, under a toolbar
 * whose overflow menu offers delete, pause and resume for all. Actions from the toolbar menu and
 * from each season page are forwarded to the presenter, and are dropped while no presenter is
 * attached. The presenter drives the screen back through renderState. It applies the title, menu
 * visibility, tab visibility, pager pages and overlay in one pass from a State value. The menu
 * items are created hidden in init, so they appear only after a State enables them.
 */
package com.talnemex.smartphone.screens.downloads.series

import android.app.Activity
import android.view.MenuItem
import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.smartphone.R
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.widgets.TabLayoutTv5
import com.talnemex.utils.ViewHolderPagerAdapter
import by.a1.common.dialog.bottombar.ActionsBottomBarHolder
import by.a1.common.dialog.bottombar.ActionsBottomBarState
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.ViewPagerTv6
import androidx.appcompat.widget.Toolbar

class DownloadSeriesView(
    inflater: RootViewInflater,
    private val activity: Activity,
    private val dialogsHolder: ScreenDialogsHolder,
    val router: Router
) :
    MvpView<DownloadSeriesPresenter>() {

    private val view = inflater.inflateRootView(R.layout.screen_download_series)

    private val toolbar = view.findViewById<Toolbar>(R.id.toolbarNoAppActionBar)
    private val pager = view.findViewById<ViewPagerTv6>(R.id.pager)
    private val tabs = view.findViewById<TabLayoutTv5>(R.id.tabs)
    /**
     * Assigned in init once the items are added to the toolbar menu, hence no initializer here.
     */
    private val deleteAll: MenuItem
    private val pauseAll: MenuItem
    private val resumeAll: MenuItem

    private val pagerAdapter = ViewHolderPagerAdapter<DownloadsSeason> (R.layout.item_series_downloads_episodes,
        {
            // Tab title for each season: a season with number 3 gets the season_number string
            // filled with "3".
            view.context.getString(R.string.season_number, it.number.toString())
        }) { view, type ->
        DownloadsSeasonViewHolder(view, type, ::onDownloadSeasonClick, ::onEpisodeClick)
    }

    init {
        toolbar.subtitle = resources.getString(R.string.downloads)
        toolbar.setNavigationOnClickListener {
            // Closes the screen unless the activity is already finishing, so repeated taps do not
            // call finish twice.
            activity.takeIf { !it.isFinishing }?.finish()
        }

        deleteAll = toolbar.menu.add(R.string.delete_all).apply {
            isVisible = false
            // Kept in the overflow menu; returning true from the listener marks the click as
            // handled.
            setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            setOnMenuItemClickListener {
                presenter?.deleteAll()
                true
            }
        }

        pauseAll = toolbar.menu.add(R.string.pause_all).apply {
            isVisible = false
            setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            setOnMenuItemClickListener {
                presenter?.pauseAll()
                true
            }
        }

        resumeAll = toolbar.menu.add(R.string.resume_all).apply {
            isVisible = false
            setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            setOnMenuItemClickListener {
                presenter?.resumeAll()
                true
            }
        }

        tabs.setupWithViewPager(pager)
        pager.adapter = pagerAdapter
    }

    internal fun onDownloadSeasonClick(season: DownloadsSeason) {
        presenter?.onDownloadSeasonClick(season)
    }

    internal fun onEpisodeClick(episode: DownloadsEpisode) {
        presenter?.onEpisodeClick(episode)
    }


    /**
     * A full snapshot of the screen. Each call to renderState applies every field, so the
     * presenter must send complete values, not just the ones that changed.
     */
    data class State(
        val seasons: List<DownloadsSeason>,
        val title: String,
        val shouldShowSeasonsTabsView: Boolean,
        val canDeleteAll: Boolean,
        val canResumeAll: Boolean,
        val canPauseAll: Boolean,
        val overlay: OverlayState?
    )

    sealed class OverlayState {
        data class ActionsList(val bottomBar: ActionsBottomBarState, val onDismiss: () -> Unit) :
            OverlayState()

        data class Alert(val dialog: AlertDialogState) : OverlayState()
    }

    private var state: State? = null

    fun renderState(state: State) {
        this.state = state
        toolbar.title = state.title
        deleteAll.isVisible = state.canDeleteAll
        resumeAll.isVisible = state.canResumeAll
        pauseAll.isVisible = state.canPauseAll
        tabs.setVisible(state.shouldShowSeasonsTabsView)
        pagerAdapter.updateItems(state.seasons)
        // A null overlay matches neither branch, so this code shows nothing and leaves any open
        // sheet or alert as it is.
        state.overlay.let {
            when (it) {
                is OverlayState.ActionsList -> dialogsHolder.showOrUpdateBottomSheet(
                    it.bottomBar,
                    R.layout.item_bottom_bar_actions,
                    ActionsBottomBarState::class,
                    it.onDismiss
                ) {
                    ActionsBottomBarHolder(it) {
                        // an action was chosen, so the sheet is closed
                        dialogsHolder.hideBottomSheet()
                    }
                }
                is OverlayState.Alert -> dialogsHolder.showAlertByState(it.dialog)
            }
        }
    }
}
