/*
 * Carries account profile data as nullable fields: text fields default to an empty string, while
 * the two flag fields default to null, so a missing flag stays distinct from false.
 */
package by.a1.common.cleanarchitecture.data.model.user.account

import unnamed.hn7

data class AccountResponse(

    @field:hn7("email")
    val email: String? = "",

    @field:hn7("login")
    val login: String? = "",

    @field:hn7("address_country")
    val country: String? = "",

    @field:hn7("address_postcode")
    val postcode: String? = "",

    @field:hn7("address_street")
    val street: String? = "",

    @field:hn7("address_city")
    val city: String? = "",

    @field:hn7("username")
    val username: String? = "",

    @field:hn7("parental_control")
    val parentalControlEnabled: Boolean? = null,

    @field:hn7("security_pin")
    val pinEnabled: Boolean? = null,

    @field:hn7("tag")
    val tag: String? = ""
)
