/*
 * Language picker screen that plugs LanguageChoicePresenter and LanguageChoiceView into the
 * guided-screen activity, building the view on the holder the base class supplies.
 */
package com.talnemex.androidtv.screens.languageChoice

import com.talnemex.androidtv.guided.GuidedScreenActivity
import com.talnemex.androidtv.guided.GuidedScreenHolder

class LanguageChoiceActivity : GuidedScreenActivity<LanguageChoicePresenter, LanguageChoiceView>() {
    override fun createMvpPresenter(): LanguageChoicePresenter = LanguageChoicePresenter()

    override fun createGuidedMvpView(holder: GuidedScreenHolder): LanguageChoiceView = LanguageChoiceView(holder)
}
