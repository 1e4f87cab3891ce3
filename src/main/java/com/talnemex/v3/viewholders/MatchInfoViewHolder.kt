package com.talnemex.v3.viewholders

import android.view.View
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.sport.MatchInfoItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.v3.holders.MatchInfoHolder

/**
 * A match card in a list: [MatchInfoHolder] binds it, a click on the card hands the match on.
 */
class MatchInfoViewHolder(
    itemView: View,
    onReminderClick: (ProgramEventInfoItem) -> Unit,
    onClick: (MatchInfoItem) -> Unit
) : TypedViewHolder<MatchInfoItem>(itemView, onClick) {
    private val holder = MatchInfoHolder(itemView, onReminderClick)

    override fun bind(item: MatchInfoItem) {
        holder.update(item)
    }
}
