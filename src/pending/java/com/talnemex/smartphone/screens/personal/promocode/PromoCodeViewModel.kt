/*
 * Holds the state of the promo code entry screen: the entered text, a button-enabled flag, a
 * loading flag, an error message and a one-shot event that carries the activated item. A collector
 * started in init reacts to each change of the text by clearing the error and recomputing the
 * button flag. tryActivatePromocode reads the current text, calls the repository on the IO
 * dispatcher, and then either emits the returned item or turns the failure into a localized
 * message in the error flow.
 */
package com.talnemex.smartphone.screens.personal.promocode

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextProvider
import com.talnemex.common.StringRes
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.users.UserRepository
import com.talnemex.common.utils.FlowFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import strings.StringResources
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class PromoCodeViewModel(
    predefinedPromoCode: String,
    scope: Scope
) : ViewModel() {
    private val userRepository = scope.getInstance<UserRepository>()
    private val resources = scope.getInstance<Resources>()

    val promoCode = FlowFactory.stateFlow(predefinedPromoCode)

    private val activatedPromoCodeItems = FlowFactory.eventFlow<PromoCodeItem>()
    private val isLoading = FlowFactory.stateFlow(false)
    val error = FlowFactory.stateFlow<String?>(null)
    private val isButtonEnabled = FlowFactory.stateFlow(predefinedPromoCode.isBlank())

    /**
     * The collector lives as long as viewModelScope, so validation follows the text for the whole
     * life of the ViewModel.
     */
    init {
        viewModelScope.launch {
            // Each new value clears any earlier error, so a message shown after a failed attempt
            // goes away as soon as the user edits the code.
            promoCode.collect { updateValidation() }
        }
    }

    fun getPromoCodeItems() = activatedPromoCodeItems
    fun getLoading(): MutableStateFlow<Boolean> = isLoading
    fun getButtonEnabled(): MutableStateFlow<Boolean> = isButtonEnabled

    private fun updateValidation() {
        error.value = null
        isButtonEnabled.value = promoCode.value.isNotBlank()
    }

    /**
     * A blank code returns false and starts no work. True only means a request was launched, not
     * that it succeeded: the result arrives later through the item event or the error flow.
     */
    fun tryActivatePromocode(): Boolean {
        // The text is read once before launching, so edits made while the request runs don't
        // change which code is sent.
        val promoCode = promoCode.value
        if (promoCode.isBlank()) {
            return false
        }
        viewModelScope.launch {
            error.value = null
            isLoading.value = true

            // runCatching turns any thrown exception into a failed Result, so the mapping below
            // handles it instead of letting it escape the coroutine.
            val activateResult = withContext(Dispatchers.IO) {
                runCatching { userRepository.activatePromoCode2(promoCode) }
            }
            // Loading is reset before either outcome is published, whether the call succeeded or
            // failed.
            isLoading.value = false
            activateResult.onSuccess {
                activatedPromoCodeItems.emit(it)
            }
            val e = activateResult.exceptionOrNull()
            if (e != null) {
                // Generic error texts are taken from the application context resources
                val appResources = AppContextProvider.context.resources
                // For an ApiError the message is chosen in two stages: first the screen's own
                // texts from the injected resources for status 400 or 404, then the shared table
                // read from the application resources. If neither stage matches, the generic text
                // is shown with the HTTP status; a 500, for example, gives the generic text
                // followed by "(http 500)".
                error.value = when (e) {
                    is ApiError -> (when {
                        e.hasStatus(400) -> resources.getString(
                            StringResources.promo_code_error_bad_request
                        )

                        e.hasStatus(404) -> resources.getString(
                            StringResources.promo_code_error_not_found
                        )

                        else -> null
                    }) ?: (when {
                        // The branches are checked in order and the first match wins, so a 429
                        // gets the too-many-requests text even if its error code also appears
                        // further down.
                        e.hasStatus(429) -> StringRes.error_too_many_requests
                        e.hasError("invalid_code") || e.hasError("invalid_confirmation_code") -> StringRes.error_invalid_code
                        e.hasError("invalid_credentials") || e.hasError("invalid_username") -> StringRes.error_invalid_credentials
                        e.hasError("username_already_in_use") -> StringRes.error_username_already_in_use
                        e.hasError("invalid_password") -> StringRes.error_invalid_password
                        e.hasError("not_confirmed") -> StringRes.error_not_confirmed
                        e.hasError("invalid_api_parameter") || e.hasError("invalid_param") -> StringRes.error_invalid_parameter
                        e.hasError("service_unavailable_in_country") || e.hasError("restricted_by_geo") || e.hasError(
                            "restricted_by_ip"
                        ) -> StringRes.error_restricted_by_geo

                        e.hasStatus(401) || e.hasError("invalid_access_token") || e.hasError(
                            "user_authentication_required"
                        ) -> StringRes.error_authentication_required

                        e.hasError("invalid_device_token") || e.hasError(
                            "device_authentication_required"
                        ) -> StringRes.error_device_authentication_required

                        e.hasError("maximum_number_of_profiles_reached") -> StringRes.error_maximum_profiles_reached
                        e.hasError("cannot_delete_self") || e.hasError("cannot_delete_account_creator") -> StringRes.error_cannot_delete_profile
                        e.hasStatus(404) -> StringRes.error_not_found
                        else -> null
                    })?.let { appResources.getString(it) } ?: "${appResources.getString(StringRes.error_generic)} (http ${e.status})"

                    is OfflineError -> appResources.getString(StringRes.error_offline)
                    else -> appResources.getString(StringRes.error_generic)
                }
            }
        }
        return true
    }
}
