/*
 * Binds an Option.WithCheckedButton to a row with a title and a checkable button. Tapping the row
 * or checking the button runs the shared callback and then the option's onClick.
 */
package by.a1.smartphone.features.player.holders

import android.view.View
import by.a1.smartphone.databinding.ItemOptionCheckedButtonBinding
import by.a1.smartphone.features.player.items.Option
import com.talnemex.difflist.TypedViewHolder

class OptionWithCheckedButtonViewHolder(
    binding: ItemOptionCheckedButtonBinding,
    onClick: () -> Unit,
) : TypedViewHolder<Option.WithCheckedButton>(binding.root) {

    private val title = binding.title
    private val selectionButton = binding.selectionButton

    init {
        val listener = View.OnClickListener {
            onClick()
            item?.onClick?.invoke()
        }
        itemView.setOnClickListener(listener)
        // Only react when the button becomes checked and differs from the bound state
        selectionButton.setOnCheckedChangeListener { _, checked ->
            if (checked && (item == null || checked != item?.isSelected)) {
                // Unchecking the button runs neither callback.
                onClick()
                item?.onClick?.invoke()
            }
        }
    }

    override fun bind(item: Option.WithCheckedButton) {
        title.text = item.title
        // Assigning isChecked can fire the listener set in init. It then runs the callbacks only
        // if the button is now checked and its state differs from item.isSelected.
        selectionButton.isChecked = item.isSelected
    }
}
