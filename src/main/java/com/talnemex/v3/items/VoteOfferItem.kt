/*
 * Wraps vote offer state as a list item with a constant id.
 */
package com.talnemex.v3.items

import by.a1.common.content.votes.VoteOfferState

import com.talnemex.difflist.WithId

data class VoteOfferItem(val state: VoteOfferState) : WithId {
    override val id: String = "VoteOfferItem"
}
