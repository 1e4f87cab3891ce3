/*
 * Gson-mapped body of the country availability check, holding one flag.
 */
package by.a1.common.api

import com.google.gson.annotations.SerializedName

data class CountryAvailability(
    @SerializedName("available")
    val available: Boolean
)
