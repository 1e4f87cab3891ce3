/*
 * Switches parental control on or off, but first asks whether a PIN check is required for security
 * changes.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.items.MayRequirePinParams
import com.talnemex.v3.items.MayRequirePinValidation

import rx.Single

class ChangeParentalControlInteractor : SingleInteractor<MayRequirePinValidation<Boolean>, MayRequirePinParams<Boolean>> {
    /**
     * When a check is required, nothing is changed and the result only flags that PIN validation
     * is needed, so the caller must verify the PIN and call again. Otherwise the change is applied
     * directly.
     */
    override fun interact(params: MayRequirePinParams<Boolean>) = PinVerificationManager.isPinCheckRequiredForSecurity()
            .flatMap {
                if (it) Single.just(MayRequirePinValidation<Boolean>(pinValidationRequired = true))
                else changeParentalControl(params.params)
            }

    /**
     * The result is emitted only after the change completes, and a failure reaches the caller as
     * the Single's error.
     */
    private fun changeParentalControl(parentalControlEnabled: Boolean) = SecurityManager.changeParentalControl(parentalControlEnabled)
            .toSingle { MayRequirePinValidation(false, true) }

}
