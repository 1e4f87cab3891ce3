/*
 * Fills one standings row from a TournamentTableRowItem: the competitor name, the flag and the
 * rank, played, won, drawn, lost and points numbers as text.
 */
package by.a1.smartphone.screens.blocks.sport

import android.view.View
import by.a1.common.content.sport.tables.TournamentTableRowItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemTournamentTableRowBinding
import com.talnemex.kotlin.extensions.view.setVisible

@Deprecated("should be modified after new sport backend realisation")
class TournamentTableRowItemViewHolder(
        itemView: View
) : ViewBindingViewHolder<ItemTournamentTableRowBinding, TournamentTableRowItem>(ItemTournamentTableRowBinding.bind(itemView)) {

    override fun bind(item: TournamentTableRowItem) {
        with(binding) {
            competitorName.text = item.competitorName
            // Visibility is set on every bind, so a recycled row that showed a flag hides it for a
            // null URL, while setImageSource still receives that null.
            competitorFlag.setVisible(item.competitorFlagUrl != null)
            competitorFlag.setImageSource(item.competitorFlagUrl)
            number.text = item.rank.toString()
            games.text = item.played.toString()
            wins.text = item.won.toString()
            draws.text = item.drawn.toString()
            losses.text = item.lost.toString()
            score.text = item.points.toString()
        }
    }
}
