/*
 * Holds one nullable flag, available, which stays null unless a value is supplied.
 */
package by.a1.common.cleanarchitecture.data.model.country

import com.google.gson.annotations.SerializedName

data class CountryAvailabilityResponse(
    @SerializedName("available")
    val available: Boolean? = null
)
