/*
 * Shows the questions of one FAQ section under the FAQ breadcrumb, titled as "platform > section",
 * and opens the answer of the question clicked.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.leanback.R
import com.talnemex.leanback.contracts.FaqQuestionsBySection
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import by.a1.common.content.faq.FaqPlatform
import by.a1.common.content.faq.FaqSection
import by.a1.common.content.faq.QuestionItem
import com.talnemex.v3.navigation.Router

class FaqQuestionsBySectionView(
        screen: GuidedScreen,
        private val router: Router
) : GuidedMvpView<FaqQuestionsBySection.Presenter>(screen), FaqQuestionsBySection.View {
    override fun showQuestions(platform: String, section: String, questions: List<QuestionItem>) {
        // The platform must be a value FaqPlatform.parse accepts, because !! throws on null. The
        // section's parse result is used directly.
        val platformTitle = context.resources.getString(FaqPlatform.parse(platform)!!.titleRes)
        val sectionTitle = context.resources.getString(FaqSection.parse(section).titleRes)
        val breadcrumb = resources.getString(R.string.nav_menu_faq)
        screen.updateGuidance(Guidance(title = "$platformTitle > $sectionTitle", breadcrumb = breadcrumb))
        // Labels are plain text: each question's HTML is turned into spanned text and then into a
        // String, which drops its formatting.
        screen.updateActions(questions.map { itemAction(it, it.questionHtml.toSpannedHtml().toString()) })
    }

    /**
     * Only QuestionItem actions lead to an answer, and super.onActionClicked is always called
     * afterwards.
     */
    override fun onActionClicked(action: GuidedAction) {
        (getItemFromAction(action) as? QuestionItem)?.let {
            router.showFaqAnswer(it)
        }
        super.onActionClicked(action)
    }
}
