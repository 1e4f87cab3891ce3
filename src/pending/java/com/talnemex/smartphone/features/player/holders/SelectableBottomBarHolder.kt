/*
 * Shows the options of a selectable bottom-bar dialog state in a RecyclerView. The constructor
 * builds a DiffAdapter that creates a SelectableOptionViewHolder for each SelectableOption.Item,
 * attaches it to the list and then runs RecyclerViewHelper setup on the list. bind passes the
 * state's options to the adapter.
 */
package com.talnemex.smartphone.features.player.holders

import androidx.recyclerview.widget.RecyclerView
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.difflist.DiffAdapter
import databinding.ItemSelectableOptionBinding
import databinding.SelectableBottomBarBinding
import dialogs.DialogState
import dialogs.SelectableOption
import resources.DialogStrings
import views.RecyclerViewHelper

class SelectableBottomBarHolder(
    binding: SelectableBottomBarBinding,
) : ScreenDialogsHolder.Holder<DialogState.SelectableBottomBar>() {
    private val optionsList: RecyclerView = binding.optionsList
    /**
     * SelectableOption.Item is the only type registered, so the options handed to submitList are
     * expected to be of that type.
     */
    private val adapter: DiffAdapter = DiffAdapter.create {
        register(
            SelectableOption.Item::class.java,
            DialogStrings.itemSelectableOption,
            parent(),
            false,
            { view ->
                SelectableOptionViewHolder(ItemSelectableOptionBinding.bind(view)) {
                }
            },
            null,
        )
    }

    init {
        optionsList.adapter = adapter

        RecyclerViewHelper.setup(optionsList)
    }

    override fun bind(state: DialogState.SelectableBottomBar) {
        adapter.submitList(state.options)
    }
}
