/*
 * Caches presenters by string key inside a PersistenceProviderViewModel, so they live as long as
 * that view model. The static helpers resolve the view model from an activity or fragment and then
 * use the instance lookup. reset destroys and drops every cached presenter and is called from
 * onCleared.
 */
package com.talnemex.mvp.persistence

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.talnemex.mvp.IMvpPresenter

import java.util.HashMap

class PresentersPersistence {
    private val presentersMap = HashMap<String, IMvpPresenter<*>>()

    /**
     * A second call with the same key returns the first instance and skips create, so each key
     * must map to one presenter type.
     */
    fun <Presenter : IMvpPresenter<*>> getOrCreatePresenter(key: String, create: () -> Presenter): Presenter {
        @Suppress("UNCHECKED_CAST")
        return presentersMap.getOrPut(key) { create() } as Presenter
    }

    companion object {
        fun <Presenter : IMvpPresenter<*>> getOrCreatePresenter(
                activity: FragmentActivity,
                key: String,
                createPresenter: () -> Presenter
        ) = getOrCreatePresenter(ViewModelProvider(activity), key, createPresenter)

        fun <Presenter : IMvpPresenter<*>> getOrCreatePresenter(
                fragment: Fragment,
                key: String,
                createPresenter: () -> Presenter
        ) = getOrCreatePresenter(ViewModelProvider(fragment), key, createPresenter)

        private fun <Presenter : IMvpPresenter<*>> getOrCreatePresenter(
                viewModelProvider: ViewModelProvider,
                key: String,
                create: () -> Presenter
        ): Presenter {
            // Activity and fragment providers give distinct view models, so the same key under
            // each holds separate presenters.
            val provider = viewModelProvider.get(PersistenceProviderViewModel::class.java).persistence

            return provider.getOrCreatePresenter(key, create)
        }
    }

    fun reset() {
        // Destroy runs before clear so that each presenter is released, and afterwards the same
        // key creates a fresh presenter.
        presentersMap.values.forEach { it.destroy() }
        presentersMap.clear()
    }
}
