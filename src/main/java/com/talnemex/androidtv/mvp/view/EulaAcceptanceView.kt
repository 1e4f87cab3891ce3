/*
 * Fills a guided screen for EULA acceptance. Each link in the sentence becomes an action that
 * opens its URL, and an accept action follows them. Accept notifies the presenter and closes the
 * flow, and the description is the sentence text built with the application context.
 */
package com.talnemex.androidtv.mvp.view

import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.leanback.contracts.EulaAcceptance
import com.talnemex.leanback.utils.guided.GuidedSentenceUtils
import com.talnemex.mvp.MvpView
import by.a1.common.api.auth.config.license.SentenceWithLinks

class EulaAcceptanceView(
    private val holder: GuidedScreenHolder
) : MvpView<EulaAcceptance.Presenter>(), EulaAcceptance.View {

    private val posterAspect = 0.675f

    /**
     * The presenter is notified before the flow closes; with no presenter, the flow still closes.
     */
    private val accept = GuidedAction.Simple(
        title = resources.getString(R.string.accept),
        onClick = {
            presenter?.onEulaAccepted()
            holder.closeFlow()
        }
    )

    override fun showEulaSentence(sentence: SentenceWithLinks) {
        val actions = sentence.sentenceLinks.map { link ->
            val title = resources.getString(link.titleRes).capitalize()
            GuidedAction.Simple(
                title = title,
                onClick = { onLinkClick(title, link.url) }
            )
        }
        // Accept always comes last, after every link action.
        holder.updateActions(actions + accept)
        val description = sentence.buildSentenceText(applicationContext)
        holder.updateScreen(description = description?.toString())
    }

    private fun onLinkClick(title: String, url: String) {
        GuidedSentenceUtils.openLink(applicationContext, title, url)
    }
}
