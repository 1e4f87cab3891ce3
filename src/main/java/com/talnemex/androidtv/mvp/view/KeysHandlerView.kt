/*
 * Gives a key-handling presenter the router and a PIN code validator view built on the given
 * fragment manager. Clearing presenters clears persisted state through
 * PersistenceProviderViewModel for the activity.
 */
package com.talnemex.androidtv.mvp.view

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.mvp.contracts.KeysHandler
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.persistence.PersistenceProviderViewModel
import com.talnemex.v3.navigation.Router

class KeysHandlerView(
    override val router: Router,
    private val activity: Activity,
    fragmentManager: FragmentManager
) : MvpView<KeysHandler.Presenter>(),
    KeysHandler.View {
    override val pinCodeValidatorView = PinCodeValidatorView(fragmentManager)

    override fun clearPresenters() {
        PersistenceProviderViewModel.clear(activity)
    }
}
