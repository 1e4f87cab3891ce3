/*
 * Wraps an offer state as a list item under one constant id.
 */
package by.a1.common.content.votes

import com.talnemex.difflist.WithId

data class VoteOfferItem(val state: VoteOfferState) : WithId {
    override val id = "VoteOfferItem"
}
