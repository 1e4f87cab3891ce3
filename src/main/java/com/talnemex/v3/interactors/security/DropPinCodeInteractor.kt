/*
 * Removes the PIN code using the given PIN or password, then notifies the security manager.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.items.PinOrPassword

class DropPinCodeInteractor : CompletableInteractor<PinOrPassword> {
    /**
     * The response value is discarded, and onSecurityChanged runs only after the request completes
     * successfully.
     */
    override fun interact(params: PinOrPassword) = ApiUser().dropPinCode(params.pin, params.password)
            .toCompletable()
            .doOnCompleted {
                SecurityManager.onSecurityChanged()
            }
}
