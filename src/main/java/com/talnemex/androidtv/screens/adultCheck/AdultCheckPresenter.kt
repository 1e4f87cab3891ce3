/*
 * Resets the stored adult flag whenever the screen appears, then records the user's answer and
 * closes.
 */
package com.talnemex.androidtv.screens.adultCheck

import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.MvpPresenter

class AdultCheckPresenter : MvpPresenter<AdultCheckView>()  {
    override fun onViewAttached() {
        super.onViewAttached()
        // Clearing the flag first means that leaving the screen without answering keeps the
        // profile marked as not adult.
        ProfileCache.setAdult(false)
        view?.showMinAge(ProfileCache.getAdultMinAge())
    }

    fun onAdultConfirmed(isAdult: Boolean) {
        // The answer is stored before closing, so it is already saved when the screen is
        // dismissed.
        ProfileCache.setAdult(isAdult)
        view?.close()
    }
}
