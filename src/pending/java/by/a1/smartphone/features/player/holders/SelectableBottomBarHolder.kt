/*
 * Shows a selectable options state as a list of checked-button rows inside a screen dialog. The
 * constructor attaches a DiffAdapter with one row type, Option.WithCheckedButton, to the binding's
 * options list. Each later onUpdate call hands the state's options to that adapter.
 */
package by.a1.smartphone.features.player.holders

import android.app.Dialog
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemOptionCheckedButtonBinding
import by.a1.smartphone.databinding.SelectableBottomBarBinding
import by.a1.smartphone.features.player.items.Option
import by.a1.smartphone.features.player.items.PlayerOptionsListState
import by.a1.smartphone.util.dialogs.ScreenDialogsHolder
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation

internal class SelectableBottomBarHolder(
    binding: SelectableBottomBarBinding,
) : ScreenDialogsHolder.DialogViewHolder<PlayerOptionsListState.SelectableState>() {
    private val list = binding.optionsList
    private val adapter = DiffAdapter.create {
        register<Option.WithCheckedButton, _, _>(
            R.layout.item_option_checked_button,
        ) { _, v ->
            OptionWithCheckedButtonViewHolder(
                binding = ItemOptionCheckedButtonBinding.bind(v),
                onClick = {},
            )
        }
    }

    init {
        list.adapter = adapter
        // Stops rows from running the default change animation when they are rebound on each
        // update.
        list.disableDefaultChangeAnimation()
    }

    override fun onUpdate(state: PlayerOptionsListState.SelectableState, dialog: Dialog) {
        // The dialog argument is not used, and the whole option list is passed in again on every
        // update.
        adapter.showItems(state.options)
    }
}
