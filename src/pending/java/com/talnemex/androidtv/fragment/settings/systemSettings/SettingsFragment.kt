/*
 * Shows the settings menu as a grid and renders the states that SettingsViewModel publishes.
 * initData sets the title and configures the list once. After that, each renderState call switches
 * between the loading indicator and the list, and hands the entries to the adapter when content
 * arrives. Clicks on grid items come back through this fragment's onItemClick and go to the view
 * model, which decides where to navigate.
 */
package com.talnemex.androidtv.fragment.settings.systemSettings

import android.os.Bundle
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.talnemex.leanback.R
import com.talnemex.leanback.databinding.FragmentMenuSettingsBinding
import com.talnemex.mvvm.base.MvvmFactoryFragment
import com.talnemex.mvvm.base.dataBindingByInflate
import com.talnemex.v3.items.PageEntry
import decoration.SpacingItemDecoration
import settingsadapter.ItemClickListener
import settingsadapter.SettingsAdapter
import settingsadapter.SettingsItemMapper
import state.SettingsState

class SettingsFragment : MvvmFactoryFragment<FragmentMenuSettingsBinding, SettingsState, SettingsViewModel>(), ItemClickListener {
    override val binding by dataBindingByInflate(FragmentMenuSettingsBinding::inflate)

    override val viewModel by viewModels<SettingsViewModel>()

    /**
     * The fragment passes itself as the ItemClickListener, so every item click from the adapter
     * arrives in onItemClick.
     */
    private val adapter = SettingsAdapter(this, SettingsItemMapper())

    /**
     * The indicator and the list are never visible together. Any state other than Loading,
     * including Content, hides the indicator and shows the list.
     */
    private fun setLoading(isLoading: Boolean) {
        with(binding) {
            loading.isVisible = isLoading
            accountSettingsList.isGone = isLoading
        }
    }

    override fun onItemClick(item: PageEntry) {
        viewModel.onPageClick(item)
    }

    override fun initData(arguments: Bundle?) {
        super.initData(arguments)
        initViews()
    }

    override fun renderState(dataState: SettingsState) {
        super.renderState(dataState)
        // Items are resubmitted only for Content. Any other non-loading state leaves the adapter
        // holding whatever list it had before.
        setLoading(dataState is SettingsState.Loading)
        if(dataState is SettingsState.Content) {
            showItems(dataState.items)
        }
    }

    private fun showItems(items: List<PageEntry>) {
        adapter.submit(items)
    }

    private fun initViews() {
        setupTitle()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        with(binding) {
            accountSettingsList.apply {
                // Entries are laid out six per row.
                layoutManager = GridLayoutManager(context, 6)
                // The qualified this is required because, inside apply, a bare adapter would
                // resolve to the RecyclerView's own adapter property and assign it to itself.
                adapter = this@SettingsFragment.adapter
                addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelOffset(R.dimen.item_spacing)))
            }
        }
    }

    private fun setupTitle() {
        binding.title.text = requireContext().resources.getString(R.string.settingsTitle)
    }

    companion object
}
