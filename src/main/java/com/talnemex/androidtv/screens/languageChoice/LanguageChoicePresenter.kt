/*
 * Lists the locales LocaleSwitchHelper accepts with the current one marked, and on a different
 * pick saves it, shows a toast and restarts the app one second later.
 */
package com.talnemex.androidtv.screens.languageChoice

import by.a1.commonUtils.RestartHelper
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.mvp.MvpPresenter
import com.talnemex.switchlocale.LocaleSwitchHelper
import com.talnemex.utils.Log
import java.util.concurrent.TimeUnit

class LanguageChoicePresenter: MvpPresenter<LanguageChoice.View>(), LanguageChoice.Presenter {

    private val selectedLanguage: String

    init {
        // Read once at construction, so it stays the language that was in force when the screen
        // opened.
        selectedLanguage = applicationContext.resources.configuration.locale.language
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // When null comes back, nothing is shown; indexOf gives -1 if the current language is not
        // in the list.
        LocaleSwitchHelper.getAcceptableLocales(applicationContext)?.let { availableLanguages ->
            view?.showLanguages(availableLanguages.indexOf(selectedLanguage), availableLanguages)
        }
    }

    override fun onLanguageSelected(selected: String) {
        // Picking the language already in use does nothing, so no restart happens.
        if (selectedLanguage != selected) {
            Log.d(this, "selected locale $selected")

            LocaleSwitchHelper.saveUserLanguage(selected, applicationContext)
            view?.showRestartToast()

            // The one-second delay lets the restart toast show before the app restarts.
            ThreadUtils.postOnUiThread(Runnable { RestartHelper.restartApp(applicationContext) }, TimeUnit.SECONDS, 1)
        }
    }
}
