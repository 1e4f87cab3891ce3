/*
 * Holds one nullable flag, available, which stays null unless a value is supplied.
 */
package by.a1.common.cleanarchitecture.data.model.country

import unnamed.hn7

data class CountryAvailabilityResponse(
    @hn7("available")
    val available: Boolean? = null
)
