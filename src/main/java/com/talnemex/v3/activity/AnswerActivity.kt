/*
 * Shows one FAQ entry. The QuestionItem passed in the intent supplies the toolbar title from its
 * platforms, and its HTML question and answer are rendered into two text views.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.smartphone.R
import by.a1.common.content.faq.QuestionItem

class AnswerActivity : BaseToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer)
        // The non-null cast throws if the "item" extra is missing or is not a QuestionItem, so
        // callers must always pass it.
        val item = intent.getSerializableExtra("item") as QuestionItem
        // The title is null when platforms is null. Otherwise the platform titles are joined with
        // ", ", so two platforms give "A, B".
        title = item.platforms?.joinToString { resources.getString(it.titleRes) }
        findViewById<TextView>(R.id.question).text = item.questionHtml.toSpannedHtml()
        findViewById<TextView>(R.id.answer).apply {
            text = item.answerHtml.toSpannedHtml()
            // Without a link movement method, links in the rendered answer HTML would display but
            // not respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
