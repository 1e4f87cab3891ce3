package by.a1.common.viewmodels

import android.content.res.Resources

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import by.a1.common.R
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.users.UserRepository

import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libapplication.ApplicationBase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import toothpick.Scope
import toothpick.ktp.extension.getInstance

class PromoCodeViewModel(
    predefinedPromoCode: String,
    scope: Scope,
) : ViewModel() {
    private val userRepository: UserRepository = scope.getInstance()
    private val resources: Resources = scope.getInstance()

    val promoCode = stateFlow(predefinedPromoCode)
    val eventPromoCodeActivated = eventFlow<PromoCodeItem>()
    val loading = stateFlow(false)
    val promoCodeError = stateFlow<String?>(null)
    val submitEnabled = stateFlow(!predefinedPromoCode.isBlank())

    init {
        // Any change to the promo code clears the shown error and recomputes whether submit is
        // enabled.
        viewModelScope.launch {
            promoCode.collect {
                onPromoCodeChanged()
            }
        }
    }

    /**
     * Returns false without starting a request when the code is blank; true only means a request
     * was launched, not that it succeeded.
     */
    fun tryActivatePromocode(): Boolean {
        // The code is read before launching, so edits made while the request runs do not change
        // what is submitted.
        val code = promoCode.value
        if (code.isBlank()) return false
        viewModelScope.launch {
            promoCodeError.value = null
            loading.value = true

            val result = withContext(Dispatchers.IO) {
                runCatching {
                    userRepository.activatePromoCode(code)
                }
            }
            // Loading is cleared before the result is handled, on both success and failure.
            loading.value = false

            result.onSuccess {
                eventPromoCodeActivated.emit(it)
            }.onFailure {
                // Generic messages use the application's resources; the promo-specific 400 and 404
                // messages use the injected resources.
                val resources = ApplicationBase.instance.resources

                promoCodeError.value = when (it) {
                    is ApiError -> {
                        // Promo-specific messages take precedence over the generic API error mapping
                        when {
                            // A 400 or 404 is mapped here first, so the generic 404 branch below
                            // only sees errors this block left unmatched.
                            it.hasStatus(400) -> {
                                this@PromoCodeViewModel.resources.getString(R.string.unavailable_promo)
                            }

                            it.hasStatus(404) -> {
                                this@PromoCodeViewModel.resources.getString(R.string.invalid_promo)
                            }

                            else -> null
                        } ?: (when {
                            // Branches are checked in order and the first match wins; a 401
                            // carrying invalid_code gets the confirmation-code message.
                            it.hasStatus(429) ->
                                R.string.too_many_tries

                            it.hasError("invalid_code") ||
                                it.hasError("invalid_confirmation_code") ->
                                R.string.invalid_confirmation_code

                            it.hasError("invalid_credentials") ||
                                it.hasError("invalid_username") ->
                                R.string.invalid_username_or_password_error

                            it.hasError("username_already_in_use") ->
                                R.string.phone_or_email_already_registered

                            it.hasError("invalid_password") ->
                                R.string.invalid_password_error

                            it.hasError("not_confirmed") ->
                                R.string.user_not_confirmed

                            it.hasError("invalid_api_parameter") ||
                                it.hasError("invalid_param") ->
                                R.string.invalid_api_parameter_message

                            it.hasError("service_unavailable_in_country") ||
                                it.hasError("restricted_by_geo") ||
                                it.hasError("restricted_by_ip") ->
                                R.string.unavailable_in_your_country

                            it.hasStatus(401) ||
                                it.hasError("invalid_access_token") ||
                                it.hasError("user_authentication_required") ->
                                R.string.authorization_required

                            it.hasError("invalid_device_token") ||
                                it.hasError("device_authentication_required") ->
                                R.string.unknown_device

                            it.hasError("maximum_number_of_profiles_reached") ->
                                R.string.error_maximum_profiles_number

                            it.hasError("cannot_delete_self") ||
                                it.hasError("cannot_delete_account_creator") ->
                                R.string.cannot_delete_self_profile

                            it.hasStatus(404) ->
                                R.string.not_found

                            else -> null
                        })?.let {
                            // An ApiError matching no branch gets the unknown-server-error text
                            // with its status appended, e.g. a 500 ends with "(http 500)".
                            resources.getString(it)
                        } ?: (resources.getString(R.string.unknown_server_error) + " (http ${it.status})")
                    }

                    is OfflineError -> {
                        resources.getString(R.string.no_internet_connection)
                    }

                    else -> {
                        resources.getString(R.string.unknown_server_error)
                    }
                }
            }
        }
        return true
    }

    private fun onPromoCodeChanged() {
        promoCodeError.value = null
        submitEnabled.value = !promoCode.value.isBlank()
    }
}
