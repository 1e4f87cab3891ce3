/*
 * Binds one Option.WithIcon to a grid cell showing a title, an optional subtitle and an icon. A
 * tap first runs the hide callback and then the bound option's onClick, if there is one.
 */
package by.a1.smartphone.features.player.holders

import by.a1.smartphone.databinding.ItemGridBottomOptionBinding
import by.a1.smartphone.features.player.items.Option
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide

class GridOptionViewHolder(
    binding: ItemGridBottomOptionBinding,
    onClick: () -> Unit,
) : TypedViewHolder<Option.WithIcon>(binding.root) {

    private val title = binding.title
    private val subtitle = binding.subtitle
    private val icon = binding.icon

    init {
        itemView.setOnClickListener {
            onClick()
            item?.onClick?.invoke()
        }
    }

    override fun bind(item: Option.WithIcon) {
        title.text = item.title
        subtitle.setTextOrHide(item.subtitle)
        // Clearing the drawable keeps a recycled cell from showing the previous option's icon.
        if (item.icon == null) {
            icon.setImageDrawable(null)
        } else {
            icon.setImageResource(item.icon)
        }
    }
}
