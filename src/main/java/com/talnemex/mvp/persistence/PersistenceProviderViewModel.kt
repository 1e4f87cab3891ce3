package com.talnemex.mvp.persistence

import android.app.Activity

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PersistenceProviderViewModel: ViewModel(), PersistenceProvider {
    companion object {
        // Destroys the presenters held for the activity without waiting for the view model to be cleared
        fun clear(activity: Activity) {
            // Activities without a view model store are skipped, so nothing is destroyed for them.
            if (activity is FragmentActivity) {
                ViewModelProvider(activity)
                        .get(PersistenceProviderViewModel::class.java)
                        .onCleared()
            }
        }
    }

    override fun onCleared() {
        persistence.reset()
    }

    override val persistence = PresentersPersistence()
}
