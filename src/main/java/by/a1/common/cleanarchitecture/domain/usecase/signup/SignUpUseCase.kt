/*
 * Registers and confirms user accounts, wrapping each repository call with analytics reporting. In
 * signUp the registration event goes out before the repository call, so it is sent even if that
 * call throws. The account-creation log runs only after the call succeeds. confirmSignUp sends
 * both confirmation events only after the repository call returns.
 */
package by.a1.common.cleanarchitecture.domain.usecase.signup

import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.common.cleanarchitecture.data.repository.SignUpRepository
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthConfigItem
import by.a1.common.features.analytics.AnalyticsManager
import by.a1.common.features.analytics.toAnalyticsAuthType
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.accountConfirmationEvent
import com.talnemex.analytics.registrationEvent
import toothpick.InjectConstructor

@InjectConstructor
class SignUpUseCase(
    private val signUpRepository: SignUpRepository,
) {
    suspend fun confirmSignUp(login: String, code: String) {
        signUpRepository.confirmSignUp(login, code)
        Analytics.sendEvent(accountConfirmationEvent())
        AnalyticsManager.logAccountConfirmation()
    }

    suspend fun signUp(
        login: String,
        password: String,
        isAgreed: Boolean,
        type: UserAvailabilityItem.Type,
        item: AuthConfigItem,
    ) {
        // The auth type is worked out from the form's registration field type together with the
        // availability type and the login.
        Analytics.sendEvent(
            registrationEvent(
                item.loginForm.registrationFieldType.toAnalyticsAuthType(
                    type,
                    login
                )
            )
        )
        signUpRepository.signUp(login, password, isAgreed)
        AnalyticsManager.logAccountCreation()
    }
}
