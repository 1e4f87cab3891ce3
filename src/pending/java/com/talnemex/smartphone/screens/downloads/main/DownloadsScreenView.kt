/*
 * Renders the downloads screen: a toolbar with four menu actions, a list split into an active
 * section and a completed section, and an empty label. The presenter pushes a State into
 * renderState, which shows or hides toolbar items depending on whether delete mode is on
 * (markedToDeleteIds non-null). It then builds one flat list of WithDeleteMark-wrapped headers and
 * rows for the diff adapter. Row clicks, long clicks and header toggles all call back into the
 * presenter, and each call is skipped while no presenter is attached. Expired downloads are
 * reported through the dialog holder's showAlertOnce.
 */
package com.talnemex.smartphone.screens.downloads.main

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.smartphone.R
import by.a1.common.features.downloads.DownloadItem
import com.talnemex.utils.ScreenDialogsHolder
import by.a1.common.content.images.Image
import com.talnemex.v3.navigation.Router

class DownloadsScreenView(inflater: RootViewInflater, val router: Router, private val activity: Activity, private val dialogHelper: ScreenDialogsHolder) : MvpView<DownloadsScreenPresenter>() {
    /**
     * A long click on any row enters delete mode with that row's id, passed on as given even when
     * it is null.
     */
    internal fun onLongClick(id: String?) {
        presenter?.startDeleteMode(id)
    }


    /**
     * A null markedToDeleteIds means normal mode; any non-null set, even an empty one, means
     * delete mode with those ids selected.
     */
    data class State(val activeDownloads: List<DownloadItem>, val completedDownloads: List<DownloadedItem>, val haveDownloadsToRefresh: Boolean, val markedToDeleteIds: Set<String>?)

    /**
     * A completed entry is either a whole series with its downloaded episode count or a single
     * movie wrapping a DownloadItem.Movie.
     */
    sealed class DownloadedItem : WithId {
        abstract val name: String

        data class Series(override val id: String, override val name: String, val preview: Image?,
                          val downloadedEpisodesCount: Int) : DownloadedItem()

        /**
         * Both id and name come from the wrapped download, so diffing compares the download's own
         * id.
         */
        data class Movie(val item: DownloadItem.Movie) : DownloadedItem() {
            override val id: String
                get() = item.id

            override val name: String
                get() = item.name
        }
    }

    // Registers a WithDeleteMark holder that matches only when the wrapped item's class is exactly T
    private inline fun <reified T : WithId> DiffAdapterFactory.Builder<*>.registerWithDeleteMark(
            layoutRes: Int,
            noinline createHolder: (View) -> TypedViewHolder<WithDeleteMark<T>>) {
        // Pulls the wrapped item out so the match predicate below can test its runtime class.
        val getGenericField: (Any) -> Any? = { (it as WithDeleteMark<*>).item }
        // Every holder is registered under the same WithDeleteMark class, so only the last lambda
        // decides which holder a row gets. It uses exact class equality, so a subclass of T would
        // not match this registration.
        register(
                WithDeleteMark::class.java,
                layoutRes,
                defaultMaxRecycledViewCount,
                false,
                { view: View -> createHolder(view) },
                { it: Any -> getGenericField(it)?.javaClass == T::class.java }
        )
    }

    private val view = inflater.inflateRootView(R.layout.screen_downloads)
    private val toolbar = view.findViewById<Toolbar>(R.id.toolbarNoAppActionBar)
    private val list = view.findViewById<RecyclerView>(R.id.list)
    private val emptyLabel = view.findViewById<TextView>(R.id.emptyLabel)
    /**
     * The menu items are added once, at construction, and renderState only toggles their
     * visibility afterwards.
     */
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
     * This confirm action has no icon, unlike the other items, and stays hidden until renderState
     * sees delete mode.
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
        // A header tap does anything only in delete mode (markedToDelete non-null). It asks for
        // the inverse of the current mark and routes the request to the completed or the active
        // section by the header's completed flag.
        registerWithDeleteMark<Header>(R.layout.item_downloads_header,
                { view -> HeaderViewHolder(view, { item -> if (item.markedToDelete != null) if (item.item.completed) presenter?.markCompletedToDelete(!item.markedToDelete) else presenter?.markActiveToDelete(!item.markedToDelete) }) }
        )
        // Series and completed movies share one layout; the holder is chosen only by the wrapped
        // item's class.
        registerWithDeleteMark<DownloadedItem.Series>(R.layout.item_download_item,
                { view -> DownloadedSeriesViewHolder(view, this@DownloadsScreenView::onLongClick, { presenter?.onSeriesClick(it.item) }) }
        )
        registerWithDeleteMark<DownloadedItem.Movie>(R.layout.item_download_item,
                { view -> DownloadedMovieViewHolder(view, this@DownloadsScreenView::onLongClick, { presenter?.onDownloadItemClick(it.item.item) }) }
        )
        // Active movie and episode downloads both use DownloadItemViewHolder and report the raw
        // DownloadItem on click.
        registerWithDeleteMark<DownloadItem.Movie>(R.layout.item_download_item,
                { view -> DownloadItemViewHolder(view, this@DownloadsScreenView::onLongClick, { presenter?.onDownloadItemClick(it.item) }) }
        )
        registerWithDeleteMark<DownloadItem.Episode>(R.layout.item_download_item,
                { view -> DownloadItemViewHolder(view, this@DownloadsScreenView::onLongClick, { presenter?.onDownloadItemClick(it.item) }) }
        )
    }
    /**
     * Both headers are created once and reused in every render.
     */
    private val activeHeader = Header(false)
    private val completedHeader = Header(true)

    init {
        // Back navigation finishes the activity unless it is already finishing.
        toolbar.setNavigationOnClickListener { activity.takeIf { !it.isFinishing }?.finish() }
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
    }

    fun renderState(state: State) {
        // In delete mode only the delete action shows. In normal mode settings shows, start-delete
        // shows when either list is non-empty, and refresh shows when haveDownloadsToRefresh is
        // set.
        deleteButton.isVisible = state.markedToDeleteIds != null
        settingsButton.isVisible = state.markedToDeleteIds == null
        startDeleteModeButton.isVisible = state.markedToDeleteIds == null && (state.activeDownloads.isNotEmpty() || state.completedDownloads.isNotEmpty())
        refreshExpirationDates.isVisible = state.haveDownloadsToRefresh && state.markedToDeleteIds == null
        emptyLabel.setVisible(state.activeDownloads.isEmpty() && state.completedDownloads.isEmpty())

        state.markedToDeleteIds.also {
            when(it) {
                null -> {
                    toolbar.setNavigationIcon(R.drawable.ic_toolbar_back)
                    toolbar.setTitle(R.string.downloads)
                }
                else -> {
                    toolbar.navigationIcon = null
                    // The title carries the number of selected ids; for example, three marked ids
                    // format the string with 3.
                    toolbar.title = resources.getString(R.string.selected_to_delete, it.size)
                }
            }
        }

        // The list order is active header, active rows, completed header, completed rows, and a
        // header appears only when its section has items. For example, with no active downloads
        // and two completed ones, the list is completedHeader followed by two rows.
        adapter.showItems(listOfNotNull(
                state.activeDownloads.takeIf { it.isNotEmpty() }?.let {
                    // The header mark is null outside delete mode; otherwise it is true if any
                    // active id is in the set. For example, ids {a} with active [a, b] gives true.
                    WithDeleteMark(
                            activeHeader,
                            state.markedToDeleteIds?.let { ids -> state.activeDownloads.any { ids.contains(it.id) } }
                    )
                }
        ) + state.activeDownloads.map { WithDeleteMark.from(it, state.markedToDeleteIds) }
                + listOfNotNull(
                state.completedDownloads.takeIf { it.isNotEmpty() }?.let {
                    WithDeleteMark(
                            completedHeader,
                            state.markedToDeleteIds?.let { ids -> state.completedDownloads.any { ids.contains(it.id) } }
                    )
                }
        ) + state.completedDownloads.map { WithDeleteMark.from(it, state.markedToDeleteIds) })
    }

    /**
     * Renewable content gets a renew button that calls presenter.renewDownload plus cancel;
     * anything else gets only an OK button.
     */
    fun showExpiredDialogFor(item: DownloadItem) {
        dialogHelper.showAlertOnce(builder = {
            setTitle(R.string.downloaded_content_expired_title)
            if (item.info.renewable) {
                setMessage(R.string.downloaded_content_expired_message_renewable)
                setPositiveButton(R.string.renew_download, { _, _ -> presenter?.renewDownload(item) })
                setNegativeButton(android.R.string.cancel, null)
            } else {
                setMessage(R.string.downloaded_content_expired_message)
                setPositiveButton(android.R.string.ok, null)
            }
        })
    }
}
