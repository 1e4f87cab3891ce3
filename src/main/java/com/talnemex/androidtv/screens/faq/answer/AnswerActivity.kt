/*
 * Shows one FAQ entry from a QuestionItem passed in the intent: it builds a breadcrumb path from
 * the item's platforms and section, renders the question and answer HTML as spanned text, and
 * makes links in the answer clickable.
 */
package com.talnemex.androidtv.screens.faq.answer

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.talnemex.androidtv.core.AndroidTvActivity
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.leanback.R
import by.a1.common.content.faq.FaqSection
import by.a1.common.content.faq.QuestionItem

class AnswerActivity : AndroidTvActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer)

        // The cast throws if the "item" extra is absent or is not a QuestionItem, so callers must
        // always supply it under that key.
        val item = intent.getSerializableExtra("item") as QuestionItem

        // Platform titles are joined with ", " and followed by " > " and the section title. If
        // platforms is null, only the section title is shown.
        val path = (item.platforms?.joinToString { getString(it.titleRes) }?.plus(" > ") ?: "") + getString(FaqSection.parse(item.section).titleRes)
        findViewById<TextView>(R.id.path).text = path

        findViewById<TextView>(R.id.question).text = item.questionHtml.toSpannedHtml()
        findViewById<TextView>(R.id.answer).text = item.answerHtml.toSpannedHtml()
        // Only the answer gets LinkMovementMethod, so links in the question text do not respond to
        // clicks.
        findViewById<TextView>(R.id.answer).movementMethod = LinkMovementMethod.getInstance()
    }
}
