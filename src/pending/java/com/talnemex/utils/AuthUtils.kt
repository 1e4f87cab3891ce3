/*
 * Maps auth types and username types to localized strings from App resources, decides which
 * confirmation step a login needs from AuthConfigManager.getCurrentConfig, and sends the router to
 * that screen. Because the decisions read the current snapshot, they reflect the cached file until
 * AuthConfigManager loads a newer config. The title, label and hint methods keyed by
 * AuthConfigItem.AuthType return an empty string for types they don't map, while those keyed by
 * UserAvailabilityItem.Type fall back to a login string.
 */
package com.talnemex.utils

import base.App
import com.talnemex.api.ApiAuth
import com.talnemex.v3.items.AuthConfigItem
import com.talnemex.v3.items.UserAvailabilityItem
import com.talnemex.v3.navigation.Router
import dh.g_2
import res.R

object AuthUtils {

    @JvmStatic
    fun getAuthTypeTitle(authType: AuthConfigItem.AuthType): String {
        // AuthType values other than EMAIL, PHONE and USERNAME, such as NONE, map to null and
        // produce an empty string.
        val resId = when (authType) {
            AuthConfigItem.AuthType.EMAIL -> R.string.email_title
            AuthConfigItem.AuthType.PHONE -> R.string.phone_title
            AuthConfigItem.AuthType.USERNAME -> R.string.username_title
            else -> null
        }
        return resId?.let { App.instance.resources.getString(it) } ?: ""
    }

    /**
     * Any type besides EMAIL and MSISDN gets the generic login title.
     */
    fun getUserAvailabilityTitle(availabilityItem: UserAvailabilityItem.Type): String {
        val resId = when (availabilityItem) {
            UserAvailabilityItem.Type.EMAIL -> R.string.user_email_title
            UserAvailabilityItem.Type.MSISDN -> R.string.user_phone_title
            else -> R.string.user_login_title
        }

        return App.instance.resources.getString(resId)
    }

    fun formatUsernameHint(usernameType: UserAvailabilityItem.Type, phoneOrEmail: String): String {
        val resPatternId = when(usernameType) {
            UserAvailabilityItem.Type.EMAIL -> R.string.username_hint_email
            UserAvailabilityItem.Type.MSISDN -> R.string.username_hint_phone
            else -> R.string.username_hint
        }
        val pattern = App.instance.resources.getString(resPatternId)
        return String.format(pattern, phoneOrEmail)
    }

    fun getUsernameTypeHint(usernameType: UserAvailabilityItem.Type): String {
        val resId = when (usernameType) {
            UserAvailabilityItem.Type.EMAIL -> R.string.username_type_email
            UserAvailabilityItem.Type.MSISDN -> R.string.username_type_phone
            else -> R.string.username_type_login
        }
        return App.instance.resources.getString(resId)
    }

    fun getAuthTypeLabel(authType: AuthConfigItem.AuthType): String {
        val resId = when (authType) {
            AuthConfigItem.AuthType.EMAIL -> R.string.auth_label_email
            AuthConfigItem.AuthType.PHONE -> R.string.auth_label_phone
            AuthConfigItem.AuthType.USERNAME -> R.string.auth_label_username
            else -> null
        }
        return resId?.let { App.instance.resources.getString(it) } ?: ""
    }

    fun getAuthTypeHint(authType: AuthConfigItem.AuthType): String {
        val resId = when (authType) {
            AuthConfigItem.AuthType.EMAIL -> R.string.auth_hint_email
            AuthConfigItem.AuthType.PHONE -> R.string.auth_hint_phone
            AuthConfigItem.AuthType.USERNAME -> R.string.auth_hint_username
            else -> null
        }
        return resId?.let { App.instance.resources.getString(it) } ?: ""
    }

    fun getAuthPromptTitle(authType: AuthConfigItem.AuthType, usernameType: UserAvailabilityItem.Type): String {
        // The auth type wins when it is PHONE or EMAIL; only for other auth types does
        // usernameType choose, so USERNAME with MSISDN yields the phone prompt.
        val resId = when (authType) {
            AuthConfigItem.AuthType.PHONE -> R.string.auth_prompt_phone
            AuthConfigItem.AuthType.EMAIL -> R.string.auth_prompt_email
            else -> when (usernameType) {
                UserAvailabilityItem.Type.EMAIL -> R.string.auth_prompt_email
                UserAvailabilityItem.Type.MSISDN -> R.string.auth_prompt_phone
                else -> R.string.auth_prompt_login
            }
        }
        return App.instance.resources.getString(resId)
    }

    fun formatAuthPrompt(authType: AuthConfigItem.AuthType): String {
        val authTypeResId = when (authType) {
            AuthConfigItem.AuthType.EMAIL -> R.string.auth_prompt_format_email
            AuthConfigItem.AuthType.PHONE -> R.string.auth_prompt_format_phone
            else -> R.string.auth_prompt_format_username
        }
        val resources = App.instance.resources
        val pattern = resources.getString(authTypeResId)
        val appName = resources.getString(R.string.app_name)
        // The app name is the argument inserted into the chosen pattern.
        return String.format(pattern, appName)
    }

    /**
     * Creates a new ApiAuth for each call and converts response.data with
     * UserAvailabilityItem.fromDto.
     */
    fun checkUserAvailability(username: String): g_2<UserAvailabilityItem> =
        ApiAuth().checkUserAvailability(username)
            .X { response ->
                UserAvailabilityItem.fromDto(response.data)
            }
            .N0()

    /**
     * && binds tighter than ||, so this is (EMAIL and CODE) or (MSISDN and SMS); an item from
     * buildAuthConfig always has emailConfirmation NONE, so with it only the phone case can be
     * true.
     */
    fun requiresCodeConfirmation(usernameType: UserAvailabilityItem.Type): Boolean =
        usernameType == UserAvailabilityItem.Type.EMAIL
                && AuthConfigManager.getCurrentConfig().emailConfirmation == AuthConfigItem.EmailConfirmationType.CODE
                || usernameType == UserAvailabilityItem.Type.MSISDN
                && AuthConfigManager.getCurrentConfig().phoneConfirmation == AuthConfigItem.PhoneConfirmationType.SMS

    /**
     * PhoneConfirmationType holds a single value, so for MSISDN this and requiresCodeConfirmation
     * can't both be true.
     */
    fun requiresCallConfirmation(usernameType: UserAvailabilityItem.Type): Boolean =
        usernameType == UserAvailabilityItem.Type.MSISDN
                && AuthConfigManager.getCurrentConfig().phoneConfirmation == AuthConfigItem.PhoneConfirmationType.CALL

    /**
     * With PHONE login every non-digit is dropped, e.g. "+1 (555) 010-0199" becomes "15550100199";
     * any other login type keeps the text unchanged.
     */
    fun normalizeLogin(login: String) = if (AuthConfigManager.getCurrentConfig().loginType == AuthConfigItem.AuthType.PHONE) {
        login.replace("[^0-9]".toRegex(), "")
    } else {
        login
    }

    fun openLoginScreen(
        phoneOrEmail: String,
        password: String,
        registrationStep: Boolean,
        registeredWithPassword: Boolean,
        usernameType: UserAvailabilityItem.Type,
        router: Router
    ) {
        // Call confirmation is checked before code confirmation; when neither is required the
        // method returns without navigating.
        if (requiresCallConfirmation(usernameType)) {
            router.openPhoneCallConfirmation(phoneOrEmail, password)
        } else if (requiresCodeConfirmation(usernameType)) {
            router.openCodeConfirmation(
                phoneOrEmail,
                password,
                registrationStep,
                registeredWithPassword,
                usernameType
            )
        }
    }

    /**
     * getText and runAction go to the DebounceTextChangeListener constructor unchanged.
     */
    fun createDebounceListener(getText: () -> String, runAction: (String) -> Unit): DebounceTextChangeListener {
        return DebounceTextChangeListener(getText, runAction)
    }
}
