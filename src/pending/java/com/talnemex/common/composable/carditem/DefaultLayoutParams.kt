package com.talnemex.common.composable.carditem

import androidx.constraintlayout.compose.ConstraintSet
import androidx.compose.ui.unit.Dp
import com.talnemex.common.content.cardCollection.CardLayoutType

/**
 * Stateless function object that maps a card type and size to a ConstraintSet; the private
 * constructor means callers share `instance`.
 */
class DefaultLayoutParams private constructor() : (CardLayoutType, Dp) -> ConstraintSet {
    /**
     * Creates constraint layout set for the specified card type and size.
     * @param type card layout type
     * @param size card size in dp
     */
    private fun defaultLayoutParams(type: CardLayoutType, size: Float): ConstraintSet =
        com.talnemex.common.composable.carditem.defaultLayoutParams(type, Dp(size))

    /**
     * The private helper calls the top-level function by its full name, since the bare name would
     * resolve to this member and recurse.
     */
    override fun invoke(type: CardLayoutType, size: Dp): ConstraintSet =
        defaultLayoutParams(type, size.value)

    companion object {
        val instance = DefaultLayoutParams()
    }
}
