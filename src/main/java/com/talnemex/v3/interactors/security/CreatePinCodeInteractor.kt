/*
 * Creates a new PIN and, when the constructor flag is set, then turns parental control on.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.entities.SecurityManager

import rx.Completable

class CreatePinCodeInteractor(private val enableParentalControlWhenPinCreated: Boolean) :
    CompletableInteractor<String> {
    /**
     * concatWith starts the parental control change only after PIN creation completes. If creation
     * fails, the change is never attempted.
     */
    override fun interact(params: String) = SecurityManager.createNewPin(params)
        .concatWith(
            when {
                enableParentalControlWhenPinCreated -> SecurityManager.changeParentalControl(true)
                else -> Completable.complete()
            }
        )
}
