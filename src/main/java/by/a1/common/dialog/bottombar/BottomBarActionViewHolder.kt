/*
 * Binds one action row's icon and label. The click listener is set once in init and reads
 * whichever item is bound at click time, calling the shared onClick first and the item's own
 * onClick after it.
 */
package by.a1.common.dialog.bottombar

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import by.a1.common.databinding.ItemBottomBarActionBinding
import by.a1.common.utils.ViewBindingViewHolder

class BottomBarActionViewHolder(itemView: View, onClick: () -> Unit) :
    ViewBindingViewHolder<ItemBottomBarActionBinding, ActionsBottomBarState.Action>(
        ItemBottomBarActionBinding.bind(itemView)
    ) {

    private val icon: ImageView = binding.icon
    private val text: TextView = binding.text

    init {
        itemView.setOnClickListener {
            onClick()
            item?.onClick?.invoke()
        }
    }

    override fun bind(item: ActionsBottomBarState.Action) {
        // A null iconRes clears the image, so a reused row does not keep the previous action's
        // icon.
        item.iconRes?.let(icon::setImageResource) ?: icon.setImageDrawable(null)
        text.text = item.text
    }
}
