package com.talnemex.v3.adapters

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import by.a1.common.content.faq.QuestionItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R

/**
 * A question of the help page, its HTML shown as text; a click hands the question on.
 */
class QuestionViewHolder(itemView: View, onClick: (QuestionItem) -> Unit) :
    TypedViewHolder<QuestionItem>(itemView, onClick) {
    private val question = itemView.findViewById<TextView>(R.id.question)

    override fun bind(item: QuestionItem) {
        question.text = item.questionHtml?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
        }
    }
}
