/*
 * Shows a dialog's list of actions. The DiffAdapter is attached to the binding's RecyclerView
 * once, when the holder is built. Each onUpdate then passes the state's actions to the adapter.
 * Every action row receives the hide callback.
 */
package by.a1.common.dialog.bottombar

import android.app.Dialog
import androidx.recyclerview.widget.RecyclerView
import by.a1.common.R
import by.a1.common.databinding.ItemBottomBarActionsBinding
import by.a1.smartphone.util.dialogs.ScreenDialogsHolder
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation

class ActionsBottomBarHolder(
    view: ItemBottomBarActionsBinding,
    hide: () -> Unit
) : ScreenDialogsHolder.DialogViewHolder<ActionsBottomBarState>() {
    private val list: RecyclerView = view.actionsList
    private val adapter = DiffAdapter.create {
        register<ActionsBottomBarState.Action>(R.layout.item_bottom_bar_action) { itemView ->
            BottomBarActionViewHolder(itemView, hide)
        }
    }

    init {
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
    }

    override fun onUpdate(state: ActionsBottomBarState, dialog: Dialog) {
        adapter.showItems(state.actions)
    }
}
