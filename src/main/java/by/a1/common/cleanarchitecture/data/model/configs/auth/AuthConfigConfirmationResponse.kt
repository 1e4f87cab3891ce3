/*
 * Gson model of two flags saying whether email or phone confirmation applies at login.
 */
package by.a1.common.cleanarchitecture.data.model.configs.auth

import com.google.gson.annotations.SerializedName

data class AuthConfigConfirmationResponse(
    @SerializedName("email_confirmation")
    val emailConfirmation: Boolean? = null,
    @SerializedName("phone_confirmation")
    val phoneConfirmation: Boolean? = null,
)
