/*
 * Asks the user to confirm they meet the adult age limit on a guided TV screen, wiring an
 * AdultCheckView to an AdultCheckPresenter.
 */
package com.talnemex.androidtv.screens.adultCheck

import com.talnemex.androidtv.guided.GuidedScreenActivity
import com.talnemex.androidtv.guided.GuidedScreenHolder

class AdultCheckActivity : GuidedScreenActivity<AdultCheckPresenter, AdultCheckView>() {
    /**
     * The view receives this activity so it can format strings and finish the screen once an
     * answer is given.
     */
    override fun createGuidedMvpView(holder: GuidedScreenHolder): AdultCheckView {
        return AdultCheckView(holder, this)
    }

    override fun createMvpPresenter(): AdultCheckPresenter {
        return AdultCheckPresenter()
    }
}
