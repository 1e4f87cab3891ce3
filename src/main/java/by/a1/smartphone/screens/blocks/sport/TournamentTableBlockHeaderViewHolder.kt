/*
 * Header of a tournament table block. Its "more" button is visible only when hasMore is true, and
 * a click reports the bound header's stage to onMoreClick.
 */
package by.a1.smartphone.screens.blocks.sport

import android.view.View
import by.a1.common.content.sport.CompetitionStageItem
import by.a1.common.content.sport.tables.TournamentTableBlockHeader
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemTournamentBlockTableHeaderBinding
import com.talnemex.kotlin.extensions.view.setVisible

@Deprecated("should be modified after new sport backend realisation")
class TournamentTableBlockHeaderViewHolder(
    itemView: View,
    onMoreClick: (stage: CompetitionStageItem.SingleTableStage) -> Unit
) : ViewBindingViewHolder<ItemTournamentBlockTableHeaderBinding, TournamentTableBlockHeader>(
    binding = ItemTournamentBlockTableHeaderBinding.bind(itemView)
) {

    init {
        // The listener is set once but reads item at click time, so it follows rebinding. Nothing
        // is reported when no item is bound or its stage is null.
        binding.more.setOnClickListener { item?.stage?.let(onMoreClick) }
    }

    override fun bind(item: TournamentTableBlockHeader) = with(binding) {
        more.setVisible(item.hasMore)
    }
}
