/*
 * Carries account profile data as nullable fields: text fields default to an empty string, while
 * the two flag fields default to null, so a missing flag stays distinct from false.
 */
package by.a1.common.cleanarchitecture.data.model.user.account

import com.google.gson.annotations.SerializedName

data class AccountResponse(

    @field:SerializedName("email")
    val email: String? = "",

    @field:SerializedName("login")
    val login: String? = "",

    @field:SerializedName("address_country")
    val country: String? = "",

    @field:SerializedName("address_postcode")
    val postcode: String? = "",

    @field:SerializedName("address_street")
    val street: String? = "",

    @field:SerializedName("address_city")
    val city: String? = "",

    @field:SerializedName("username")
    val username: String? = "",

    @field:SerializedName("parental_control")
    val parentalControlEnabled: Boolean? = null,

    @field:SerializedName("security_pin")
    val pinEnabled: Boolean? = null,

    @field:SerializedName("tag")
    val tag: String? = ""
)
