/*
 * Turns a SentenceWithLinks into guided actions and opens their links. Every link action has
 * R.id.url_action as its id, the link's title resource as its title and the URL as its
 * description. handleLinkClick recognises that id, and openLink sends a local WEB_VIEW broadcast
 * with the URL and title as extras.
 */
package com.talnemex.leanback.utils.guided

import android.content.Context
import android.content.Intent
import androidx.leanback.widget.GuidedAction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talnemex.app.Page
import com.talnemex.leanback.R
import by.a1.common.api.auth.config.license.SentenceWithLinks

object GuidedSentenceUtils {
    fun handleLinkClick(context: Context, action: GuidedAction?): Boolean {
        // Relies on the title and description that createLinkAction sets, so a url_action without
        // them throws at the !! operators.
        if (action != null && action.id == R.id.url_action.toLong()) {
            openLink(context, action.title!!, action.description!!)
            return true
        }
        return false
    }

    fun openLink(context: Context, title: CharSequence, url: CharSequence) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(Page.WEB_VIEW).apply {
            putExtra("url", url)
            putExtra(Intent.EXTRA_TITLE, title)
        })
    }

    fun createSentenceAction(context: Context, sentence: SentenceWithLinks?): GuidedAction? {
        // A null sentence gives no action, and a single link becomes one link action directly. Any
        // other count, zero included, gives a parent action that shows the sentence text, with
        // each link as a sub-action.
        return when {
            sentence == null -> null
            sentence.sentenceLinks.size == 1 -> context.createLinkAction(sentence.sentenceLinks[0])
            else -> {
                val links = createLinkActions(context, sentence)
                GuidedAction.Builder(context)
                        .description(sentence.buildSentenceText(context).toString())
                        .subActions(links)
                        .build()
            }
        }
    }

    fun createLinkActions(context: Context, sentence: SentenceWithLinks): List<GuidedAction> =
            sentence.sentenceLinks.map { link -> context.createLinkAction(link) }

    private fun Context.createLinkAction(link: SentenceWithLinks.Link): GuidedAction = GuidedAction.Builder(this)
            .title(link.titleRes)
            .description(link.url)
            .id(R.id.url_action.toLong())
            .build()
}
