/*
 * Holds a user's email and postal details, each defaulting to an empty string.
 */
package com.talnemex.v3.items

data class AccountInfo(
    val email: String = "",
    val country: String = "",
    val postcode: String = "",
    val address: String = "",
    val city: String = ""
)
