/*
 * Gson model of the minimum lengths for login and password fields, null when not set.
 */
package by.a1.common.cleanarchitecture.data.model.configs.auth

import com.google.gson.annotations.SerializedName

data class AuthConfigFieldsFormatResponse(
    @SerializedName("login_min_length")
    val loginMinLength: Int? = null,
    @SerializedName("password_min_length")
    val passwordMinLength: Int? = null,
)
