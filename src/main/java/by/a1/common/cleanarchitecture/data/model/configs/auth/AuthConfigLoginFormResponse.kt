/*
 * Gson model of the login form config: confirmation flags, field length limits and cellular auth
 * as nested blocks, plus form and field type strings, social auth names and a phone prefix.
 */
package by.a1.common.cleanarchitecture.data.model.configs.auth

import com.google.gson.annotations.SerializedName

/**
 * Nested blocks default to null, while strings and the list default to empty.
 */
data class AuthConfigLoginFormResponse(
    @SerializedName("login_form_type")
    val loginFormType: String? = "",
    @SerializedName("confirmation")
    val confirmation: AuthConfigConfirmationResponse? = null,
    @SerializedName("fields_format")
    val fieldsFormat: AuthConfigFieldsFormatResponse? = null,
    @SerializedName("cellular_auth")
    val cellularAuth: AuthConfigCellularAuthResponse? = null,
    @SerializedName("social_auth")
    val socialAuth: List<String>? = emptyList(),
    @SerializedName("login_field_type")
    val loginFieldType: String? = "",
    @SerializedName("registration_field_type")
    val registrationFieldType: String? = "",
    @SerializedName("phone_prefix")
    val phonePrefix: String? = "",
)
