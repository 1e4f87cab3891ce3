/*
 * Renders the language list as guided actions, each titled with the language's own name, then
 * scrolls to the current language; a click reports that locale's language code to the presenter.
 */
package com.talnemex.androidtv.screens.languageChoice

import android.widget.Toast
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import java.util.Locale

class LanguageChoiceView(
        private val holder: GuidedScreenHolder
) : MvpView<LanguageChoice.Presenter>(), LanguageChoice.View {

    override fun showLanguages(currentIndex: Int, languages: List<String>) {
        holder.updateScreen(
                title = applicationContext.getString(R.string.choose_language)
        )
        holder.updateActions(createActions(languages))
        holder.scrollToIndex(currentIndex)
    }

    override fun showRestartToast() {
        Toast.makeText(applicationContext, R.string.app_will_be_restarted, Toast.LENGTH_SHORT).show()
    }

    /**
     * Languages whose display name is empty are dropped, so the result can be shorter than the
     * input list.
     */
    private fun createActions(languages: List<String>): List<GuidedAction.Simple> {
        return languages.mapNotNull { language ->
            createGuidedAction(Locale(language))
        }
    }

    private fun createGuidedAction(locale: Locale): GuidedAction.Simple? {
        // Language name is shown in the language itself
        val language = locale.getDisplayLanguage(locale)

        // The empty check guarantees that substring(0, 1) has a character to take; the title then
        // gets an uppercase first letter, so "français" becomes "Français".
        return if (language.isNullOrEmpty())
            null
        else
            GuidedAction.Simple(
                    title = language.substring(0, 1).uppercase() + language.substring(1),
                    onClick = { presenter?.onLanguageSelected(locale.language) }
            )
    }
}
