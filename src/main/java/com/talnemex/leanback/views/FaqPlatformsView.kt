/*
 * Lists FAQ platforms as guided actions, each labelled with its name, under the FAQ title.
 * Clicking one opens that platform's sections through the router.
 */
package com.talnemex.leanback.views

import androidx.leanback.widget.GuidedAction
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.contract.FaqPlatforms
import by.a1.common.content.faq.QuestionPlatform
import com.talnemex.v3.navigation.Router

class FaqPlatformsView(
        screen: GuidedScreen,
        private val router: Router
) : GuidedMvpView<FaqPlatforms.Presenter>(screen), FaqPlatforms.View {
    override fun showPlatforms(platforms: List<QuestionPlatform>) {
        screen.updateGuidance(Guidance(title = resources.getString(R.string.nav_menu_faq)))
        screen.updateActions(platforms.map { itemAction(it, it.name) })
    }

    /**
     * Actions that are not platforms skip navigation, and the base handler runs after any
     * navigation.
     */
    override fun onActionClicked(action: GuidedAction) {
        (getItemFromAction(action) as? QuestionPlatform)?.let {
            router.showFaqSections(it.id)
        }
        super.onActionClicked(action)
    }
}
