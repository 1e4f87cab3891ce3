/*
 * Gson model of the auth config root, pairing the login form block with the legal meta description
 * block.
 */
package by.a1.common.cleanarchitecture.data.model.configs.auth

import com.google.gson.annotations.SerializedName

data class AuthConfigResponse(
    @SerializedName("login_form")
    val loginForm: AuthConfigLoginFormResponse? = null,
    @SerializedName("meta_description")
    val metaDescription: AuthConfigMetaDescriptionResponse? = null,
)
