/*
 * Shows the account settings menu as a list of page entries driven by the view model's DataState.
 * renderState switches between a loading indicator and the list. On a Loaded state it rebuilds the
 * list layout and then hands the items to the one PageAdapter. Clicks come back through
 * onItemClick, which sends the sign-out entry to the view model's signOut and any other
 * SettingsPageItem to openPage.
 */
package com.talnemex.androidtv.fragment.settings.accountSettings

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.leanback.R
import com.talnemex.leanback.databinding.FragmentMenuSettingsBinding
import com.talnemex.mvvm.base.MvvmFactoryFragment
import com.talnemex.mvvm.base.ViewBindingDelegate
import com.talnemex.v3.items.PageEntry
import com.talnemex.v3.items.SettingsPageItem
import decorations.LinearSpacingDecoration
import decorations.SpacingItemDecoration
import pages.PageAdapter
import pages.PageClickListener
import pages.PageItemMapper
import state.DataState

class AccountFragment : MvvmFactoryFragment<FragmentMenuSettingsBinding, DataState, AccountViewModel>(), PageClickListener {
    override val binding: FragmentMenuSettingsBinding by ViewBindingDelegate { FragmentMenuSettingsBinding.inflate(it.layoutInflater) }

    override val viewModel: AccountViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(AccountViewModel::class.java)
    }

    private val adapter = PageAdapter(this, PageItemMapper())

    override fun renderState(dataState: DataState) {
        super.renderState(dataState)
        val isLoading = dataState is DataState.Loading
        setLoading(isLoading)
        // States that are neither Loading nor Loaded only reveal the list and leave its current
        // items unchanged.
        if (!isLoading && dataState is DataState.Loaded) {
            setItems(dataState.items)
        }
    }

    private fun setItems(items: List<PageEntry>) {
        // The adapter gets null first and the new items only after setupList, so the layout
        // manager and decorations are swapped between the two calls.
        adapter.setItems(null)
        // Exactly one item, for example the lone sign-in entry when logged out, gives a horizontal
        // row. Zero items or two or more use the six-column grid.
        val singleList = items.size == 1
        setupList(singleList)
        adapter.setItems(items)
    }

    private fun setLoading(isLoading: Boolean) {
        binding.loading.isVisible = isLoading
        binding.accountSettingsList.isVisible = !isLoading
    }

    private fun setupList(singleList: Boolean) {
        val manager = if (singleList) {
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        } else {
            GridLayoutManager(context, 6)
        }

        // One spacing value pads all four sides of a single item, or is passed whole to the grid
        // decoration.
        val size = resources.getDimensionPixelOffset(R.dimen.settings_item_spacing)
        val itemDecoration = if (singleList) LinearSpacingDecoration(top = size, bottom = size, start = size, end = size) else SpacingItemDecoration(size)

        binding.accountSettingsList.apply {
            layoutManager = manager
            adapter = this@AccountFragment.adapter
            // setupList runs on every Loaded state, so without this removal each reload would add
            // another decoration and the spacing would build up.
            clearItemDecorations(this)
            addItemDecoration(itemDecoration)
        }
    }


    /**
     * Only the title is set here. The list is configured when the first Loaded state arrives.
     */
    override fun initData(savedState: Bundle?) {
        super.initData(savedState)
        initView()
    }

    override fun onItemClick(item: PageEntry) {
        when (item) {
            is SettingsPageItem -> if (item.id == viewModel.signOutItem.id) {
                viewModel.signOut()
            } else {
                viewModel.openPage(item)
            }
            else -> Unit
        }
    }

    private fun initView() {
        setTitle()
    }

    private fun setTitle() {
        binding.title.text = getString(R.string.purchase_account)
    }

    private fun clearItemDecorations(view: RecyclerView) {
        // Index 0 is removed each time because every removal shifts the remaining decorations down
        // by one.
        while (view.itemDecorationCount > 0) {
            view.removeItemDecorationAt(0)
        }
    }

    companion object {
    }
}
