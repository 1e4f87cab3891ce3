/*
 * Renders the downloads settings screen as a list of storage rows followed by one footer row,
 * built from a State that the presenter passes to renderState. The view keeps the last State so
 * that the quality picker, opened from the footer, can mark the current quality and skip calling
 * the presenter when that same quality is picked again. Wi-Fi toggles and quality choices go back
 * through the presenter, which may be null.
 */
package com.talnemex.smartphone.screens.downloads.settings

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.common.offline.StorageInfo
import by.a1.smartphone.R
import by.a1.common.features.downloads.DownloadQuality
import com.talnemex.utils.ScreenDialogsHolder
import by.a1.common.dialog.bottombar.ActionsBottomBarHolder
import by.a1.common.dialog.bottombar.ActionsBottomBarState

class DownloadsSettingsView(
    inflater: RootViewInflater,
    activity: AppCompatActivity
) : MvpView<DownloadsSettingsPresenter>() {
    private val view = inflater.inflateRootView(R.layout.screen_downloads_settings)
    private val list = view.findViewById<RecyclerView>(R.id.list)
    private val toolbar = view.findViewById<Toolbar>(R.id.toolbarNoAppActionBar)
    internal val dialogHolder = ScreenDialogsHolder(activity, activity)

    /**
     * Rows are matched to holders by item type: each StorageInfo gets its own row, and the
     * footer's two callbacks open the quality picker or pass the Wi-Fi flag to the presenter.
     */
    private val adapter = DiffAdapter.create {
        register<StorageInfo>(R.layout.screen_downloads_settings_storage_info) {
            StorageInfoViewHolder(it)
        }
        register<DownloadsSettingsFooter>(
            R.layout.screen_downloads_settings_footer,
            {
                DownloadsSettingsFooterViewHolder(
                    it,
                    { showQualitySelection() },
                    { wiFiOnly -> presenter?.selectWiFiOnly(wiFiOnly) })
            })
    }

    /**
     * Null until the first renderState call; while it is null, showQualitySelection shows nothing.
     */
    private var lastState: State? = null

    data class State(
        val storages: List<StorageInfo>,
        val quality: DownloadQuality,
        val wifiOnly: Boolean
    )

    init {
        /**
         * Back navigation finishes the activity only if it is not already finishing.
         */
        toolbar.setNavigationOnClickListener { activity.takeIf { !it.isFinishing }?.finish() }
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
    }

    internal fun showQualitySelection() {
        // Builds one action per DownloadQuality value, and only the current quality gets the check
        // mark icon.
        lastState?.quality?.also { qualityCurrent ->

            val state = ActionsBottomBarState(actions = DownloadQuality.values().map { quality ->
                ActionsBottomBarState.Action(
                    icon = R.drawable.check_mark.takeIf { quality == qualityCurrent },
                    title = resources.getString(quality.titleRes),
                    onSelect = {
                        if (quality != qualityCurrent) {
                            // Picking the already selected quality leaves the presenter uncalled.
                            presenter?.selectQuality(quality)
                        }
                    }
                )
            })

            dialogHolder.showOrUpdateBottomSheet(state,
                R.layout.item_bottom_bar_actions,
                ActionsBottomBarState::class,
                null
            ) {
                // The sheet's holder runs the onSelect of whichever action is tapped.
                ActionsBottomBarHolder(it) { action ->
                    action.onSelect()
                }
            }
        }
    }

    fun renderState(state: State) {
        lastState = state
        // The footer always comes after every storage, so with two storages the list holds three
        // items and the footer is last.
        adapter.showItems(state.storages + DownloadsSettingsFooter.from(state))
    }
}
