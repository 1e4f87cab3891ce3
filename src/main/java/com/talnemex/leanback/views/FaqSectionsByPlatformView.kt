/*
 * Shows the FAQ sections of one platform and, on click, opens the clicked section's questions for
 * that same platform.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction
import com.talnemex.leanback.R
import com.talnemex.leanback.contracts.FaqSectionsByPlatform
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import by.a1.common.content.faq.FaqPlatform
import by.a1.common.content.faq.FaqSection
import com.talnemex.v3.navigation.Router

class FaqSectionsByPlatformView(
        screen: GuidedScreen,
        private val router: Router
) : GuidedMvpView<FaqSectionsByPlatform.Presenter>(screen), FaqSectionsByPlatform.View {

    /**
     * Set by showSections so that onActionClicked can pass the platform along with the clicked
     * section's value.
     */
    private var guidePlatform: String = ""

    override fun showSections(platform: String, sections: List<FaqSection>) {
        guidePlatform = platform
        // A platform that does not parse leaves the title null instead of failing.
        val title = FaqPlatform.parse(platform)?.titleRes?.let {
            context.resources.getString(it)
        }
        val breadcrumb = resources.getString(R.string.nav_menu_faq)
        screen.updateGuidance(Guidance(title, breadcrumb = breadcrumb))
        screen.updateActions(sections.map { itemAction(it, resources.getString(it.titleRes)) })
    }

    /**
     * Uses the platform from the latest showSections call. Clicks on actions that are not sections
     * only reach the base handler.
     */
    override fun onActionClicked(action: GuidedAction) {
        (getItemFromAction(action) as? FaqSection)?.let {
            router.showFaqSectionQuestions(guidePlatform, it.value)
        }
        super.onActionClicked(action)
    }
}
