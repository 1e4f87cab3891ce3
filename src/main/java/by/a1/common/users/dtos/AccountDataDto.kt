/*
 * Account profile that Gson reads from JSON: nullable contact, login and address strings, plus two
 * non-null flags for parental control and the security PIN. Only tag has a default; the class is
 * Serializable.
 */
package by.a1.common.users.dtos

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AccountDataDto(
    @SerializedName("email")
    val email: String?,
    @SerializedName("login")
    val login: String?,
    @SerializedName("address_country")
    val country: String?,
    @SerializedName("address_postcode")
    val postcode: String?,
    @SerializedName("address_street")
    val street: String?,
    @SerializedName("address_city")
    val city: String?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("parental_control")
    val parentalControlEnabled: Boolean,
    @SerializedName("security_pin")
    val pinEnabled: Boolean,
    @SerializedName("tag")
    val tag: String? = null
) : Serializable
