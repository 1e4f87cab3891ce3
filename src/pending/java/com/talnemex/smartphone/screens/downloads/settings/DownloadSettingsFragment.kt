/*
 * Shows download settings as a list of storage rows followed by one settings card, and lets the
 * user change quality, Wi-Fi-only mode and storage through bottom-sheet action lists. The view
 * model's uiState drives the list, and each non-null state is cached so the pickers can build
 * their choices from the latest values. Choices are sent back to the view model, and the list
 * changes only when uiState emits again.
 */
package com.talnemex.smartphone.screens.downloads.settings

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import bindings.AdPlayerState
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.dialog.bottombar.ActionsBottomBar
import com.talnemex.common.dialog.bottombar.ActionsBottomBarHolder
import com.talnemex.common.features.downloads.DownloadQuality
import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentDownloadSettingsBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import extensions.setupDefaults
import toothpick.ktp.KTP

/**
 * The view model gets a Toothpick subscope opened from the root scope and keyed by its own class.
 */
class DownloadSettingsFragment : MvvmDiFragment<FragmentDownloadSettingsBinding, DownloadSettingsViewModel>(
    FragmentDownloadSettingsBinding::inflate,
    DownloadSettingsViewModel::class,
    {
        DownloadSettingsViewModel(
            KTP.openRootScope().openSubScope(DownloadSettingsViewModel::class.java)
        )
    }
) {
    override val isInsetsEnabled: Boolean
        get() = true

    override val toolbar: Toolbar
        get() = binding.toolbarNoAppActionBar

    // Assigned in initializeView, so both pickers rely on that having run before any card is
    // clicked.
    private lateinit var dialogHolder: ScreenDialogsHolder

    private val adapter = DiffAdapter.create {
        register<StorageItem>(R.layout.item_storage_info) {
            StorageItemHolder(it)
        }
        register<CardsArgs>(R.layout.item_download_settings) {
            CardsArgsHolder(
                view = it,
                onQualityClick = { showQualitySelection() },
                onWifiOnlyClick = { enabled -> viewModel.setWifiOnly(enabled) },
                onStorageClick = { showStorageSelection() }
            )
        }
    }

    // Stays null until the first non-null state arrives, and both pickers return early while it is
    // null, so taps before then do nothing.
    private var state: DownloadSettingsState? = null

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        val activity = requireActivity()
        dialogHolder = ScreenDialogsHolder(activity, this)

        with(binding) {
            list.adapter = adapter
            list.setupDefaults()
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Null emissions are skipped, so the list keeps showing its last items.
        viewModel.uiState.collectWhenStarted { state ->
            if (state != null) {
                applyState(state)
            }
        }
    }

    private fun applyState(state: DownloadSettingsState) {
        this.state = state
        // For example, two storages give three items: two StorageItem rows, then the single
        // CardsArgs card last.
        adapter.submitItems(state.storages.map { StorageItem(it) } + CardsArgs.from(state))
    }

    private fun showQualitySelection() {
        val state = state ?: return
        // If the state has no quality, the picker is not shown at all.
        val selectedQuality = state.quality ?: return
        // Offers every DownloadQuality value, not only ones listed in the state.
        val actions = DownloadQuality.values()
            .map { quality ->
                // Only the currently selected option gets an icon.
                val icon = R.drawable.ic_check.takeIf { quality == selectedQuality }
                val title = requireContext().getString(quality.labelRes)
                ActionsBottomBar.Action(icon, title) {
                    viewModel.selectQuality(quality)
                }
            }.let { ActionsBottomBar(it) }
        // The sheet holder gets a callback that hides the dialog through the same dialogHolder.
        dialogHolder.show(
            actions,
            R.layout.bottom_bar_actions,
            ActionsBottomBar::class,
            false,
            null,
            false
        ) { dialogView ->
            ActionsBottomBarHolder(AdPlayerState.bind(dialogView)) {
                dialogHolder.hide()
            }
        }
    }

    private fun showStorageSelection() {
        val state = state ?: return
        val selectedStorage = state.storageType
        // Unlike the quality picker, the choices come from the state's storages, so an empty
        // storages list gives a sheet with no actions.
        val actions = state.storages.map { storage ->
            // Only the currently selected option gets an icon.
            val icon = R.drawable.ic_check.takeIf { storage.type == selectedStorage }
            val title = requireContext().getString(storage.type.labelRes)
            ActionsBottomBar.Action(icon, title) {
                viewModel.selectStorage(storage)
            }
        }.let { ActionsBottomBar(it) }
        dialogHolder.show(
            actions,
            R.layout.bottom_bar_actions,
            ActionsBottomBar::class,
            false,
            null,
            false
        ) { dialogView ->
            ActionsBottomBarHolder(AdPlayerState.bind(dialogView)) {
                dialogHolder.hide()
            }
        }
    }
}
