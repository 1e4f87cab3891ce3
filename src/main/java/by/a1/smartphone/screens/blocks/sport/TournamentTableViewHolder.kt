/*
 * Draws a whole group table inside one list item, keeping one row binding per table row in
 * rowsContainer. Each bind first removes surplus rows and then reuses existing bindings by index,
 * inflating new ones only when the table grew, so a recycled holder keeps its inflated rows. The
 * same index is used for rows and for the container's children.
 */
package by.a1.smartphone.screens.blocks.sport

import android.view.LayoutInflater
import android.view.View
import by.a1.common.content.sport.tables.TournamentTableItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemTournamentGroupTableBinding
import by.a1.smartphone.databinding.ItemTournamentGroupTableRowBinding

@Deprecated("should be modified after new sport backend realisation")
class TournamentTableViewHolder(
    itemView: View,
    onItemClick: ((TournamentTableItem) -> Unit)? = null,
) :
    ViewBindingViewHolder<ItemTournamentGroupTableBinding, TournamentTableItem>(ItemTournamentGroupTableBinding.bind(itemView), onItemClick) {

    /**
     * Row bindings in the order their views sit in rowsContainer; entry i must match child i.
     */
    private val rows = mutableListOf<ItemTournamentGroupTableRowBinding>()

    override fun bind(item: TournamentTableItem) {
        binding.tableTitle.text = item.name

        // Surplus rows are removed from the end so the remaining indices stay valid
        for (i in (item.rows.size until rows.size).reversed()) {
            // With 5 cached rows and 3 table rows, i runs 4 then 3, leaving indices 0 to 2.
            binding.rowsContainer.removeViewAt(i)
            rows.removeAt(i)
        }

        // Going from 2 to 4 rows reuses bindings 0 and 1 and inflates two more.
        item.rows.forEachIndexed { index, row ->
            val holder = rows.getOrNull(index) ?: createAndAddHolder()
            with(holder) {
                flag.setImageSource(row.competitorFlagUrl)
                title.text = row.competitorName
                played.text = row.played.toString()
                won.text = row.won.toString()
                drawn.text = row.drawn.toString()
                lost.text = row.lost.toString()
                points.text = row.points.toString()
            }
        }
    }

    private fun createAndAddHolder(): ItemTournamentGroupTableRowBinding {
        // attachToRoot true appends the view to rowsContainer, and the binding is appended to
        // rows, keeping both in step.
        return ItemTournamentGroupTableRowBinding.inflate(
            LayoutInflater.from(context),
            binding.rowsContainer,
            true
        ).also { rows.add(it) }
    }
}
