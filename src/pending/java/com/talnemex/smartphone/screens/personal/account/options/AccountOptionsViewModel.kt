/*
 * Backs an account options screen by exposing flows that the UI observes, with its repositories
 * and managers resolved from the Toothpick scope passed in. On creation it keeps hasPaymentCards
 * in step with the stored payment cards for the view model's lifetime and sets profileRestricted
 * once from the current profile. signOut raises signingOut while the sign-out call runs on the IO
 * dispatcher, lowers it afterwards, and turns any failure into a localized text sent once through
 * errorMessage.
 */
package com.talnemex.smartphone.screens.personal.account.options

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.StringRes
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.content.paymentCards.PaymentCardsRepository
import com.talnemex.common.users.UserRepository
import com.talnemex.common.users.security.PinManager
import com.talnemex.common.utils.FlowFactory
import com.talnemex.smartphone.screens.personal.account.AccountViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope
import ze.AppContextProvider

class AccountOptionsViewModel(
    private val parentData: AccountViewModel,
    scope: Scope
) : ViewModel() {
    /**
     * Each dependency is looked up once, at construction, from the given scope with no qualifier
     * name, so the scope must already provide these types.
     */
    private val userRepository: UserRepository = scope.getInstance(UserRepository::class.java, null)
    private val paymentCardsRepository: PaymentCardsRepository =
        scope.getInstance(PaymentCardsRepository::class.java, null)
    private val pinManager: PinManager = scope.getInstance(PinManager::class.java, null)
    private val configRepository: ConfigRepository = scope.getInstance(ConfigRepository::class.java, null)

    /**
     * Read once when the view model is built, so a config that changes later is not reflected
     * here.
     */
    val featureRcuSearch = configRepository.getBaseConfig().featureRcuSearch

    /**
     * Only signOut emits here, one message per failed sign-out.
     */
    val errorMessage = FlowFactory.eventFlow<String>()
    val signingOut = FlowFactory.stateFlow(false)
    val hasPaymentCards = FlowFactory.stateFlow(false)
    val profileRestricted = FlowFactory.stateFlow(false)

    init {
        // Collection lasts until viewModelScope is cancelled when the view model is cleared; each
        // emitted list replaces the flag, so an empty list sets it back to false.
        viewModelScope.launch {
            paymentCardsRepository.observePaymentCards()
                .collect { hasPaymentCards.value = it.isNotEmpty() }
        }
        // True unless the current profile reports the restriction flag
        profileRestricted.value = UserInfo.profile?.isRestricted() != true
    }

    fun signOut() {
        viewModelScope.launch {
            // The flag goes up before switching to IO and always comes back down, because
            // runCatching turns a thrown error into a failed result instead of leaving the
            // coroutine early.
            signingOut.value = true
            val result = withContext(Dispatchers.IO) {
                runCatching { userRepository.signOut2() }
            }
            signingOut.value = false
            // A successful result yields null here, so nothing is emitted.
            result.exceptionOrNull()
                ?.let { error ->
                    val resources = AppContextProvider.context.resources
                    // The first matching branch wins, so an ApiError with status 429 and error
                    // "invalid_code" shows the too-many-requests text; an ApiError that matches no
                    // branch gets the unknown-error text plus its status, such as " (http 500)".
                    val message = when (error) {
                        is ApiError -> when {
                            error.hasStatus(429) -> StringRes.tooManyRequests
                            error.hasError("invalid_code") ||
                                    error.hasError("invalid_confirmation_code") -> StringRes.invalidCode
                            error.hasError("invalid_credentials") ||
                                    error.hasError("invalid_username") -> StringRes.invalidCredentials
                            error.hasError("username_already_in_use") -> StringRes.usernameAlreadyInUse
                            error.hasError("invalid_password") -> StringRes.invalidPassword
                            error.hasError("not_confirmed") -> StringRes.notConfirmed
                            error.hasError("invalid_api_parameter") ||
                                    error.hasError("invalid_param") -> StringRes.invalidParameter
                            error.hasError("service_unavailable_in_country") ||
                                    error.hasError("restricted_by_geo") ||
                                    error.hasError("restricted_by_ip") -> StringRes.unavailableInRegion
                            error.hasStatus(401) ||
                                    error.hasError("invalid_access_token") ||
                                    error.hasError("user_authentication_required") -> StringRes.authenticationRequired
                            error.hasError("invalid_device_token") ||
                                    error.hasError("device_authentication_required") -> StringRes.deviceAuthenticationRequired
                            error.hasError("maximum_number_of_profiles_reached") -> StringRes.maximumProfilesReached
                            error.hasError("cannot_delete_self") ||
                                    error.hasError("cannot_delete_account_creator") -> StringRes.cannotDeleteSelf
                            // Checked last, so a 404 that carries one of the codes above gets that
                            // code's message instead.
                            error.hasStatus(404) -> StringRes.notFound
                            else -> null
                        }?.let { resources.getString(it) }
                            ?: (resources.getString(StringRes.unknownError) + " (http ${error.status})")
                        is OfflineError -> resources.getString(StringRes.offlineError)
                        else -> resources.getString(StringRes.unknownError)
                    }
                    errorMessage.emit(message)
                }
        }
    }
}
