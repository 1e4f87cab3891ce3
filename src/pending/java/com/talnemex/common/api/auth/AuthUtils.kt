/*
 * Turns login and user-availability types into Android input settings and localized text for the
 * auth screens. Most methods pick a string resource id from the AuthType, and two of them (the
 * check hint and the register prompt) fall back to the UserAvailabilityItem.Type when the auth
 * type is neither EMAIL nor PHONE. The confirmation checks and login normalization read the global
 * auth config on every call. Every text lookup goes through the context returned by
 * AppContextProvider.
 */
package com.talnemex.common.api.auth

import android.text.InputType
import com.talnemex.common.StringRes
import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.common.api.auth.items.UserAvailabilityItem
import com.talnemex.common.configs.getGlobalConfig
import ze.AppContextProvider

object AuthUtils {

    /**
     * Shared by the text methods; getPasswordLengthError bypasses it because it must pass a format
     * argument to the resources call.
     */
    private fun getString(resId: Int): String =
            AppContextProvider.Companion.getContext().resources.getString(resId)

    fun isConfirmationByCode(type: UserAvailabilityItem.Type): Boolean {
        // EMAIL needs a code only when the config says CODE, and MSISDN only when it says SMS. Any
        // other type gives false.
        return (type == UserAvailabilityItem.Type.EMAIL
                && getGlobalConfig().authConfig.emailConfirmationType == AuthConfigItem.EmailConfirmationType.CODE)
                || (type == UserAvailabilityItem.Type.MSISDN
                && getGlobalConfig().authConfig.phoneConfirmationType == AuthConfigItem.PhoneConfirmationType.SMS)
    }

    /**
     * Separate from SMS codes: this is true only for phone logins whose confirmation type is CALL.
     */
    fun isConfirmationByPhone(type: UserAvailabilityItem.Type): Boolean =
            type == UserAvailabilityItem.Type.MSISDN
                    && getGlobalConfig().authConfig.phoneConfirmationType == AuthConfigItem.PhoneConfirmationType.CALL

    @JvmStatic
    fun getUserLoginHint(authType: AuthConfigItem.AuthType): String = when (authType) {
        AuthConfigItem.AuthType.EMAIL -> StringRes.login_hint_email
        AuthConfigItem.AuthType.PHONE -> StringRes.login_hint_phone
        AuthConfigItem.AuthType.USERNAME -> StringRes.login_hint_username
        else -> null
    }?.let { getString(it) } ?: ""

    /**
     * EMAIL combines the text class with the email-address variation through a bitwise or;
     * USERNAME and every other type get the plain text class.
     */
    fun getUserLoginInputType(authType: AuthConfigItem.AuthType): Int = when (authType) {
        AuthConfigItem.AuthType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        AuthConfigItem.AuthType.PHONE -> InputType.TYPE_CLASS_PHONE
        else -> InputType.TYPE_CLASS_TEXT
    }

    /**
     * The auth type takes priority. Only when it is neither EMAIL nor PHONE does the availability
     * type decide; for example, USERNAME auth with an MSISDN user gives the phone hint. Every path
     * resolves a resource, so there is no empty-string result.
     */
    fun getLoginCheckHint(
            authType: AuthConfigItem.AuthType,
            type: UserAvailabilityItem.Type
    ): String =
            getString(when (authType) {
                AuthConfigItem.AuthType.EMAIL -> StringRes.login_check_hint_email
                AuthConfigItem.AuthType.PHONE -> StringRes.login_check_hint_phone
                else -> {
                    when (type) {
                        UserAvailabilityItem.Type.EMAIL -> StringRes.login_check_hint_email
                        UserAvailabilityItem.Type.MSISDN -> StringRes.login_check_hint_phone
                        else -> StringRes.login_check_hint_other
                    }
                }
            })

    /**
     * Uses the same null-to-empty pattern as getUserLoginHint: unlisted auth types return "".
     */
    fun getInvalidPhoneOrEmailError(authType: AuthConfigItem.AuthType): String = when (authType) {
        AuthConfigItem.AuthType.EMAIL -> StringRes.invalid_email
        AuthConfigItem.AuthType.PHONE -> StringRes.invalid_phone
        AuthConfigItem.AuthType.USERNAME -> StringRes.invalid_username
        else -> null
    }?.let { getString(it) } ?: ""

    /**
     * Follows the same mapping as the error above, with one prompt per EMAIL, PHONE or USERNAME
     * type and "" otherwise.
     */
    fun getPasswordPrompt(authType: AuthConfigItem.AuthType): String = when (authType) {
        AuthConfigItem.AuthType.EMAIL -> StringRes.password_prompt_email
        AuthConfigItem.AuthType.PHONE -> StringRes.password_prompt_phone
        AuthConfigItem.AuthType.USERNAME -> StringRes.password_prompt_username
        else -> null
    }?.let { getString(it) } ?: ""

    /**
     * The minimum is passed as text, so the resource must use a string placeholder. For example, 8
     * is inserted as "8", and a %d placeholder would throw.
     */
    fun getPasswordLengthError(passwordMinLength: Int): String =
            AppContextProvider.Companion.getContext().resources
                    .getString(StringRes.password_length_error, passwordMinLength.toString())

    /**
     * Chooses the resource with the same two-level rule as getLoginCheckHint: the auth type
     * decides first, and the availability type decides for any other auth type.
     */
    fun getRegisterPrompt(
            authType: AuthConfigItem.AuthType,
            type: UserAvailabilityItem.Type
    ): String = when (authType) {
        AuthConfigItem.AuthType.EMAIL -> StringRes.register_prompt_email
        AuthConfigItem.AuthType.PHONE -> StringRes.register_prompt_phone
        else -> when (type) {
            UserAvailabilityItem.Type.EMAIL -> StringRes.register_prompt_email
            UserAvailabilityItem.Type.MSISDN -> StringRes.register_prompt_phone
            else -> StringRes.register_prompt_other
        }
    }.let { getString(it) } ?: ""

    /**
     * Depends only on the availability type; any type other than EMAIL or MSISDN gets the generic
     * message.
     */
    fun getAlreadyRegisteredMessage(type: UserAvailabilityItem.Type): String {
        val resId = when (type) {
            UserAvailabilityItem.Type.EMAIL -> StringRes.already_registered_email
            UserAvailabilityItem.Type.MSISDN -> StringRes.already_registered_phone
            else -> StringRes.already_registered_other
        }

        return getString(resId) ?: ""
    }

    /**
     * Unlike the register prompt, this uses only the auth type, so USERNAME and any other type
     * share the "other" text.
     */
    fun getSignUpPrompt(authType: AuthConfigItem.AuthType): String {
        val resId = when (authType) {
            AuthConfigItem.AuthType.EMAIL -> StringRes.sign_up_prompt_email
            AuthConfigItem.AuthType.PHONE -> StringRes.sign_up_prompt_phone
            else -> StringRes.sign_up_prompt_other
        }

        // The app name fills the prompt's placeholder.
        return String.format(getString(resId), getString(StringRes.app_name))
    }

    /**
     * Keyed by the availability type rather than the configured auth type, so the error matches
     * the kind of login the user turned out to have.
     */
    fun getInvalidCredentialsError(type: UserAvailabilityItem.Type): String {
        val resId = when (type) {
            UserAvailabilityItem.Type.EMAIL -> StringRes.invalid_credentials_email
            UserAvailabilityItem.Type.MSISDN -> StringRes.invalid_credentials_phone
            else -> StringRes.invalid_credentials_other
        }

        return getString(resId) ?: ""
    }

    fun removeFormattingIfNeeded(login: String): String {
        // The config is read on every call, so a changed login field type applies right away.
        val authType = getGlobalConfig().authConfig.loginFieldType
        return if (authType == AuthConfigItem.AuthType.PHONE) {
            // For PHONE logins every non-digit is stripped, for example "+7 (912) 345-67-89"
            // becomes "79123456789". Other logins pass through unchanged.
            login.replace("[^0-9]".toRegex(), "")
        } else {
            login
        }
    }

    /**
     * The resource is chosen by the availability type, with EMAIL, MSISDN and a generic fallback
     * for anything else.
     */
    fun getEnterVerificationCodeHint(usernameType: UserAvailabilityItem.Type, phoneOrEmail: String): String {
        val resId = when (usernameType) {
            UserAvailabilityItem.Type.EMAIL -> StringRes.enter_code_hint_email
            UserAvailabilityItem.Type.MSISDN -> StringRes.enter_code_hint_phone
            else -> StringRes.enter_code_hint_other
        }

        // phoneOrEmail is inserted into the hint's placeholder as it is, without being formatted.
        return java.lang.String.format(getString(resId), phoneOrEmail)
    }
}
