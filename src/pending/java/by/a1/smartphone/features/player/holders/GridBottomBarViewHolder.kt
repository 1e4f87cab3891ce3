/*
 * Shows player options as a grid inside a bottom dialog, using two columns in landscape and one
 * otherwise. The constructor sets up the RecyclerView once, and each onUpdate pushes the options
 * of a new GridState into the diff adapter. The hide callback is handed to every row holder so
 * that a tap runs it before the option's own action.
 */
package by.a1.smartphone.features.player.holders

import android.app.Dialog
import android.content.res.Configuration
import androidx.recyclerview.widget.GridLayoutManager
import by.a1.common.databinding.ItemBottomBarActionsBinding
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemGridBottomOptionBinding
import by.a1.smartphone.features.player.items.Option
import by.a1.smartphone.features.player.items.PlayerOptionsListState
import by.a1.smartphone.util.dialogs.ScreenDialogsHolder
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation

class GridBottomBarViewHolder(
    binding: ItemBottomBarActionsBinding,
    hide: () -> Unit,
) : ScreenDialogsHolder.DialogViewHolder<PlayerOptionsListState.GridState>() {

    private val list = binding.actionsList
    /**
     * The orientation is read only here, so the column count does not change for the life of this
     * holder.
     */
    private val gridLayoutManager = GridLayoutManager(
        list.context,
        if (list.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 2 else 1
    )
    /**
     * Only Option.WithIcon is registered, so the adapter has a row layout for that type alone.
     */
    private val adapter = DiffAdapter.create {
        register<Option.WithIcon>(R.layout.item_grid_bottom_option) {
            GridOptionViewHolder(ItemGridBottomOptionBinding.bind(it), hide)
        }
    }

    init {
        list.layoutManager = gridLayoutManager
        list.adapter = adapter
        list.setHasFixedSize(true)
        list.disableDefaultChangeAnimation()
    }

    /**
     * The dialog argument is not used; the new option list goes to the adapter, which diffs it
     * against what is already shown.
     */
    override fun onUpdate(state: PlayerOptionsListState.GridState, dialog: Dialog) {
        adapter.showItems(state.options)
    }
}
