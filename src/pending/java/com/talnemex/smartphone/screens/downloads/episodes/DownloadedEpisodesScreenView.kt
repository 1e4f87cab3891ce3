/*
 * Shows the downloaded episodes of one series as a list grouped by season, with a toolbar that
 * switches between a normal mode and a delete mode. Toolbar items and list clicks forward to the
 * presenter; while the presenter is null, these clicks do nothing. renderState is the one place
 * that turns a State into menu visibility, toolbar text and adapter rows. A non-null
 * markedToDeleteIds set means delete mode is on. An expired download is reported through a dialog
 * built by the screen's dialog holder.
 */
package com.talnemex.smartphone.screens.downloads.episodes

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.smartphone.R
import by.a1.common.features.downloads.DownloadItem
import by.a1.smartphone.screens.downloads.list.data.WithDeleteMark
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.navigation.Router

class DownloadedEpisodesScreenView(
    inflater: RootViewInflater,
    val router: Router,
    private val activity: Activity,
    private val dialogHelper: ScreenDialogsHolder
) : MvpView<DownloadedEpisodesScreenPresenter>() {
    private val view = inflater.inflateRootView(R.layout.screen_downloads)
    private val toolbar = view.findViewById<Toolbar>(R.id.toolbarNoAppActionBar)
    private val list = view.findViewById<RecyclerView>(R.id.list)
    private val emptyLabel = view.findViewById<TextView>(R.id.emptyLabel)

    private val startDeleteModeButton = toolbar.menu.add(R.string.delete).apply {
        setIcon(R.drawable.ic_icon_delete)
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        setOnMenuItemClickListener {
            presenter?.startDeleteMode()
            true
        }
    }


    private val settingsButton = toolbar.menu.add(R.string.settings).apply {
        setIcon(R.drawable.ic_menu_settings)
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        setOnMenuItemClickListener {
            presenter?.goToSettings()
            true
        }
    }

    private val refreshExpirationDates = toolbar.menu.add(R.string.refresh_expiration_dates).apply {
        setIcon(R.drawable.ic_update_expiration)
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        setOnMenuItemClickListener {
            presenter?.refreshAllExpirationDates()
            true
        }
    }

    /**
     * Has no icon, so its text label is shown; it starts hidden and renderState shows it only in
     * delete mode.
     */
    private val deleteButton = toolbar.menu.add(R.string.delete).apply {
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        setOnMenuItemClickListener {
            presenter?.deleteMarkedItems()
            true
        }
        isVisible = false
    }

    private val adapter = DiffAdapter.create {
        register<SeasonHeader, SeasonHeaderViewHolder>(R.layout.item_downloads_header, {
            // Tapping a header asks for the opposite of its current mark. A null mark, as outside
            // delete mode, counts as unmarked, so the tap asks to mark the whole season.
            SeasonHeaderViewHolder(it) { presenter?.markSeasonToDelete(it.seasonNumber, it.markedToDelete != true) }
        })
        // A long press on an episode calls onLongClick, which enters delete mode with that
        // episode's id.
        register<WithDeleteMark<DownloadItem.Episode>, DownloadedEpisodeViewHolder>(R.layout.item_download_item, {
            DownloadedEpisodeViewHolder(
                it,
                { presenter?.onDownloadItemClick(it.item) },
                { onLongClick(it.item.id) }
            )
        })
    }

    init {
        // Back navigation finishes the activity unless it is already finishing; in delete mode
        // renderState removes this icon.
        toolbar.setNavigationOnClickListener { if (!activity.isFinishing) activity.finish() }
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
    }

    private fun onLongClick(id: String) {
        presenter?.startDeleteMode(id)
    }

    fun renderState(state: State) {
        // Delete mode depends only on the set being non-null, so an empty set still shows the
        // delete button and the selection title.
        deleteButton.isVisible = state.markedToDeleteIds != null
        settingsButton.isVisible = state.markedToDeleteIds == null
        // The start-delete action is hidden when there are no episodes to delete.
        startDeleteModeButton.isVisible = state.markedToDeleteIds == null && state.episodes.isNotEmpty()
        refreshExpirationDates.isVisible = state.haveDownloadsToRefresh && state.markedToDeleteIds == null
        emptyLabel.setVisible(state.episodes.isEmpty())
        if (state.markedToDeleteIds == null) {
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back)
            toolbar.setTitle(R.string.downloaded)
            toolbar.subtitle = state.seriesName
        } else {
            toolbar.navigationIcon = null
            // The title formats the number of marked ids, so three marked episodes put 3 into the
            // string.
            toolbar.title = resources.getString(R.string.selected_to_delete, state.markedToDeleteIds.size)
            toolbar.subtitle = null
        }

        // Each episode gets its delete mark, and episodes without a season number go to season 0.
        // Seasons are sorted ascending and flattened into a header followed by its episodes. For
        // example, seasons 2 and null give [header 0, its episodes, header 2, its episodes].
        // Within a season, groupBy keeps the input order.
        state.episodes
            .map { WithDeleteMark.from(it, state.markedToDeleteIds) }
            .groupBy { it.item.seasonNumber ?: 0 }
            .toList()
            .sortedBy { (seasonNumber, _) -> seasonNumber }
            .fold(ArrayList<Any>()) { result, (seasonNumber, items) ->
                result.apply {
                    // Header mark is null outside delete mode, otherwise true when every episode of the season is marked
                    add(SeasonHeader(seasonNumber, state.markedToDeleteIds?.let { items.all { it.markedToDelete == true } }))
                    addAll(items)
                }
            }
            .let { adapter.showItems(it) }
    }

    fun showExpiredDialogFor(item: DownloadItem) {
        dialogHelper.showAlertOnce {
            setTitle(R.string.downloaded_content_expired_title)
            // A renewable item offers a renew button that calls the presenter; any other item gets
            // only an OK button.
            if (item.info.renewable) {
                setMessage(R.string.downloaded_content_expired_message_renewable)
                setPositiveButton(R.string.renew_download) { _, _ -> presenter?.renewDownload(item) }
                setNegativeButton(android.R.string.cancel, null)
            } else {
                setMessage(R.string.downloaded_content_expired_message)
                setPositiveButton(android.R.string.ok, null)
            }
        }
    }

    /**
     * markedToDeleteIds is null outside delete mode; otherwise it holds the ids of the marked
     * episodes.
     */
    data class State(
            val episodes: List<DownloadItem.Episode>,
            val seriesName: String?,
            val haveDownloadsToRefresh: Boolean,
            val markedToDeleteIds: Set<String>?)
}
