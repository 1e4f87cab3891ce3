package com.talnemex.androidtv.screens.languageChoice

object LanguageChoice {

    interface View {
        /**
         * position is the index of the current language in languages, or -1 when it is not listed.
         */
        fun showLanguages(position: Int, languages: List<String>)

        /**
         * Show toast warning that app will be restarted after one second
         */
        fun showRestartToast()
    }

    interface Presenter {
        fun onLanguageSelected(languageCode: String)
    }
}
