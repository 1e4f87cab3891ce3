/*
 * Shows the EULA consent sentence and records acceptance. On first attach it waits for the config
 * to load asynchronously, then on the main thread builds the sentence from the auth config, caches
 * it and shows it. Later attaches reuse the cached sentence.
 */
package com.talnemex.leanback.presneters

import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.leanback.contracts.EulaAcceptance
import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.ConfigManager
import by.a1.common.api.auth.config.license.EulaAcceptedPreference
import by.a1.common.api.auth.config.license.SentenceWithLinks
import by.a1.common.api.auth.config.license.SentenceWithLinksFactory
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase

import rx.android.schedulers.AndroidSchedulers
import toothpick.ktp.KTP

class EulaAcceptancePresenter : MvpPresenter<EulaAcceptance.View>(), EulaAcceptance.Presenter {
    /**
     * Stays null until the first config load completes, so any attach before then starts another
     * fetch.
     */
    private var sentence: SentenceWithLinks? = null

    override fun onViewAttached() {
        super.onViewAttached()

        if (sentence == null) {
            ConfigManager.getConfigAsync().toSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy {
                    // The emitted config value is unused; the sentence comes from the authConfig
                    // of the root-scope ConfigUseCase.
                    sentence = SentenceWithLinksFactory.getInstance().createEulaToWatchSentence(
                        KTP.openRootScope().getInstance(ConfigUseCase::class.java).authConfig
                    )
                    showSentence()
                }
        } else {
            showSentence()
        }
    }

    private fun showSentence() {
        // Does nothing if no sentence is cached yet or no view is attached.
        sentence?.let { view?.showEulaSentence(it) }
    }

    override fun onEulaAccepted() {
        EulaAcceptedPreference.setValue(true)
    }
}
