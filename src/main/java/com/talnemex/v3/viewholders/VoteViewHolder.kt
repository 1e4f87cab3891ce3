package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import by.a1.common.content.votes.VoteOfferState
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.VoteOfferItem

/**
 * The vote offer row of a blocks page: its two buttons hand the offer's current state on.
 */
class VoteViewHolder(
    itemView: View,
    onPositiveClick: (VoteOfferState) -> Unit,
    onNegativeClick: (VoteOfferState) -> Unit
) : TypedViewHolder<VoteOfferItem>(itemView) {

    init {
        itemView.findViewById<Button>(R.id.positive).setOnClickListener { item?.also { onPositiveClick(it.state) } }
        itemView.findViewById<Button>(R.id.negative).setOnClickListener { item?.also { onNegativeClick(it.state) } }
    }

    override fun bind(item: VoteOfferItem) = Unit
}
