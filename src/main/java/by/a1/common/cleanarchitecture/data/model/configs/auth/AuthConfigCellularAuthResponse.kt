/*
 * Gson model of the cellular sign-in option: an enable flag and the text to show.
 */
package by.a1.common.cleanarchitecture.data.model.configs.auth

import com.google.gson.annotations.SerializedName

data class AuthConfigCellularAuthResponse(
    @SerializedName("cellular_auth_enable")
    val cellularAuthEnable: Boolean? = null,
    @SerializedName("cellular_auth_text")
    val cellularAuthText: String? = "",
)
