/*
 * Puts the chosen FAQ question item into a Bundle as a Serializable under "item".
 */
package com.talnemex.v3.navigation

import android.os.Bundle
import by.a1.common.content.faq.QuestionItem

internal class FaqAnswerExtras(private val item: QuestionItem) : (Bundle) -> Unit {
    override fun invoke(outState: Bundle) {
        outState.putSerializable("item", item)
    }
}
