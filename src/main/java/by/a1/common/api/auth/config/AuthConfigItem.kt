/*
 * Turns an optional authentication-config DTO into an immutable value that can be both parceled
 * and serialized, holding the login form mode, confirmation modes, field length limits, social
 * providers and legal text paths. The companion's fromDto walks the DTO with safe calls, so any
 * missing branch gets a default: an empty string, false, an empty provider list, a
 * resource-defined minimum length, or the fallback of one of four string-to-enum lookups. EMPTY is
 * the instance with every default, built once when the companion initializes, so
 * ApplicationBase.instance must be ready before the companion is first touched.
 */
package by.a1.common.api.auth.config

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable

import by.a1.common.R

import com.talnemex.kotlin.extensions.enums.WithKey
import com.talnemex.libapplication.ApplicationBase

import java.io.Serializable

import kotlinx.parcelize.Parcelize

/**
 * Every property is non-null, so screens reading it never handle absence; a value missing from the
 * server shows up only as the default chosen in fromDto.
 */
@Parcelize
data class AuthConfigItem(
    val loginFormType: LoginFormType,
    val phoneConfirmationType: PhoneConfirmationType,
    val phoneConfirmationNumber: String,
    val emailConfirmationType: EmailConfirmationType,
    val loginMinLength: Int,
    val passwordMinLength: Int,
    val cellularAuthEnabled: Boolean,
    val cellularAuthText: String,
    val notificationsCheckboxEnabled: Boolean,
    val notificationsCheckboxDefaultValue: Boolean,
    val socialAuth: List<SocialType>,
    val loginFieldType: AuthType,
    val registrationFieldType: AuthType,
    val phonePrefix: String,
    val eulaPath: String,
    val privacyPath: String,
    val startEulaPath: String,
    val amediaEulaPath: String,
    val privacyAdditionalPath: String,
    val licenseText: String,
    val copyrightText: String,
    val authCustomText: String,
    val registrationCustomText: String
) : Serializable, Parcelable {
    /**
     * Each key is the exact wire string that getLoginFormType compares against, and the match is
     * case-sensitive, so "Explicit" falls back to NONE.
     */
    @Parcelize
    enum class LoginFormType(override val key: String) : WithKey, Serializable, Parcelable {
        IMPLICIT("implicit"), EXPLICIT("explicit"), SOCIAL_ONLY("social_only"), NONE("none");
    }

    /**
     * A null, unknown or differently cased confirmation type from the server resolves to NONE in
     * getPhoneConfirmationType.
     */
    @Parcelize
    enum class PhoneConfirmationType(override val key: String) : WithKey, Serializable, Parcelable {
        SMS("sms"), CALL("call"), NONE("none")
    }

    /**
     * The keys are matched exactly by getEmailConfirmationType, and anything else becomes NONE.
     */
    @Parcelize
    enum class EmailConfirmationType(override val key: String) : WithKey, Serializable, Parcelable {
        CODE("code"), LINK("link"), NONE("none")
    }

    /**
     * Used for both the login and registration fields; unlike the other enums, an unmatched key
     * maps to USERNAME rather than NONE.
     */
    @Parcelize
    enum class AuthType(override val key: String) : WithKey, Serializable, Parcelable {
        PHONE("phone"), EMAIL("email"), USERNAME("username"), NONE("none")
    }

    /**
     * Properties here initialize in declaration order, so the two length defaults are set before
     * EMPTY calls fromDto; placing EMPTY above them would have fromDto read 0 for both.
     */
    companion object {
        /**
         * Used only when the DTO lacks login_min_length; an explicit 0 from the server is kept,
         * because only null triggers the elvis fallback.
         */
        val LOGIN_MIN_LENGTH_DEFAULT = ApplicationBase.instance.resources.getInteger(R.integer.g)
        val PASSWORD_MIN_LENGTH_DEFAULT = ApplicationBase.instance.resources.getInteger(R.integer.j)

        /**
         * Passing null gives the all-default config: NONE for the form and both confirmation
         * types, USERNAME for both field types, blank texts, flags off.
         */
        val EMPTY = ApplicationBase.instance.let { fromDto(null, it.resources) }

        /**
         * Social entries that SocialType.parse cannot turn into a value are dropped by mapNotNull
         * rather than failing the whole mapping.
         */
        fun fromDto(dto: AuthConfigDto?, resources: Resources) = AuthConfigItem(
            loginFormType = getLoginFormType(dto?.login_form?.login_form_type),
            phoneConfirmationType = getPhoneConfirmationType(dto?.login_form?.confirmation?.phone_confirmation_type),
            phoneConfirmationNumber = dto?.login_form?.confirmation?.phone_confirmation_number ?: "",
            emailConfirmationType = getEmailConfirmationType(dto?.login_form?.confirmation?.email_confirmation_type),
            loginMinLength = dto?.login_form?.fields_format?.login_min_length ?: LOGIN_MIN_LENGTH_DEFAULT,
            passwordMinLength = dto?.login_form?.fields_format?.password_min_length
                ?: PASSWORD_MIN_LENGTH_DEFAULT,
            cellularAuthEnabled = dto?.login_form?.cellular_auth?.cellular_auth_enable ?: false,
            cellularAuthText = dto?.login_form?.cellular_auth?.cellular_auth_text ?: "",
            notificationsCheckboxEnabled = dto?.login_form?.notifications_checkbox?.notifications_checkbox_enable
                ?: false,
            notificationsCheckboxDefaultValue = dto?.login_form?.notifications_checkbox?.default_value
                ?: false,
            socialAuth = dto?.login_form?.social_auth?.mapNotNull { SocialType.parse(it) }
                ?: emptyList(),
            loginFieldType = getAuthType(dto?.login_form?.login_field_type),
            registrationFieldType = getAuthType(dto?.login_form?.registration_field_type),
            phonePrefix = dto?.login_form?.phone_prefix ?: "",
            eulaPath = dto?.meta_description?.eula_path ?: "",
            privacyPath = dto?.meta_description?.privacy_path ?: "",
            startEulaPath = dto?.meta_description?.start_eula_path ?: "",
            amediaEulaPath = dto?.meta_description?.amedia_eula_path ?: "",
            privacyAdditionalPath = dto?.meta_description?.privacy_additional_path ?: "",
            licenseText = dto?.meta_description?.license_text ?: "",
            copyrightText = dto?.meta_description?.copyright_text ?: "",
            authCustomText = dto?.meta_description?.auth_custom_text ?: "",
            registrationCustomText = dto?.meta_description?.registration_custom_text ?: ""
        )

        // Missing or unknown keys fall back to the type's default value.
        private fun getLoginFormType(value: String?): LoginFormType =
            value
                ?.takeIf { v -> LoginFormType.values().any { it.key == v } }
                ?.let { value -> LoginFormType.values().find { it.key == value } }
                ?: LoginFormType.NONE

        /**
         * For example, "call" gives CALL, while null or "voice" gives NONE.
         */
        private fun getPhoneConfirmationType(value: String?): PhoneConfirmationType =
            value
                ?.takeIf { v -> PhoneConfirmationType.values().any { it.key == v } }
                ?.let { value -> PhoneConfirmationType.values().find { it.key == value } }
                ?: PhoneConfirmationType.NONE

        /**
         * The same exact-match pattern as getPhoneConfirmationType: "link" gives LINK, and null
         * gives NONE.
         */
        private fun getEmailConfirmationType(value: String?): EmailConfirmationType =
            value
                ?.takeIf { v -> EmailConfirmationType.values().any { it.key == v } }
                ?.let { value -> EmailConfirmationType.values().find { it.key == value } }
                ?: EmailConfirmationType.NONE

        /**
         * For example, "email" gives EMAIL, but null or "fax" gives USERNAME, so a missing field
         * type still produces a usable login field.
         */
        private fun getAuthType(value: String?): AuthType =
            value
                ?.takeIf { v -> AuthType.values().any { it.key == v } }
                ?.let { value -> AuthType.values().find { it.key == value } }
                ?: AuthType.USERNAME
    }
}
