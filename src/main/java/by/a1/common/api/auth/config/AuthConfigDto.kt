/*
 * Models the authentication configuration as immutable data classes that Gson fills from JSON. The
 * outer class holds a login-form section and a meta-description section, and the login form nests
 * confirmation, field-length, cellular and notification-checkbox settings. Each @SerializedName
 * key equals its property name, so a Kotlin rename keeps the JSON mapping while the annotation
 * must match the server key. The classes hold parsed values only, with no behaviour.
 */
package by.a1.common.api.auth.config

import com.google.gson.annotations.SerializedName

/**
 * Root of the parsed configuration, reached through login_form for form settings and
 * meta_description for legal texts and paths.
 */
data class AuthConfigDto(
    @SerializedName("login_form")
    val login_form: LoginForm,
    @SerializedName("meta_description")
    val meta_description: MetaDescription,
) {
    /**
     * All nine values are plain Strings, so any path or text format is left to the code that reads
     * them.
     */
    data class MetaDescription(
        @SerializedName("eula_path")
        val eula_path: String,
        @SerializedName("privacy_path")
        val privacy_path: String,
        @SerializedName("start_eula_path")
        val start_eula_path: String,
        @SerializedName("amedia_eula_path")
        val amedia_eula_path: String,
        @SerializedName("privacy_additional_path")
        val privacy_additional_path: String,
        @SerializedName("license_text")
        val license_text: String,
        @SerializedName("copyright_text")
        val copyright_text: String,
        @SerializedName("auth_custom_text")
        val auth_custom_text: String,
        @SerializedName("registration_custom_text")
        val registration_custom_text: String
    )

    /**
     * Form type, field types and phone prefix stay raw Strings, so allowed values are not checked
     * here; social_auth may hold zero or more entries.
     */
    data class LoginForm(
        @SerializedName("login_form_type")
        val login_form_type: String,
        @SerializedName("confirmation")
        val confirmation: AuthConfirmation,
        @SerializedName("fields_format")
        val fields_format: FieldsFormat,
        @SerializedName("cellular_auth")
        val cellular_auth: CellularAuth,
        @SerializedName("notifications_checkbox")
        val notifications_checkbox: NotificationsCheckbox,
        @SerializedName("social_auth")
        val social_auth: List<String>,
        @SerializedName("login_field_type")
        val login_field_type: String,
        @SerializedName("registration_field_type")
        val registration_field_type: String,
        @SerializedName("phone_prefix")
        val phone_prefix: String
    )

    /**
     * Each channel pairs a Boolean switch with a type String, and the confirmation number is kept
     * as a String.
     */
    data class AuthConfirmation(
        @SerializedName("email_confirmation")
        val email_confirmation: Boolean,
        @SerializedName("phone_confirmation")
        val phone_confirmation: Boolean,
        @SerializedName("email_confirmation_type")
        val email_confirmation_type: String,
        @SerializedName("phone_confirmation_type")
        val phone_confirmation_type: String,
        @SerializedName("phone_confirmation_number")
        val phone_confirmation_number: String
    )

    /**
     * Minimum lengths are plain Ints with no range enforced here, so zero or negative values pass
     * through unchanged.
     */
    data class FieldsFormat(
        @SerializedName("login_min_length")
        val login_min_length: Int,
        @SerializedName("password_min_length")
        val password_min_length: Int
    )

    /**
     * The enable flag and the text arrive independently, so the text may be present while the flag
     * is false.
     */
    data class CellularAuth(
        @SerializedName("cellular_auth_enable")
        val cellular_auth_enable: Boolean,
        @SerializedName("cellular_auth_text")
        val cellular_auth_text: String
    )

    /**
     * default_value is parsed even when the checkbox is disabled.
     */
    data class NotificationsCheckbox(
        @SerializedName("notifications_checkbox_enable")
        val notifications_checkbox_enable: Boolean,
        @SerializedName("default_value")
        val default_value: Boolean
    )
}
