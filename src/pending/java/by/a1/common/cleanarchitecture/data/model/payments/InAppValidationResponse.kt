/*
 * Holds an in-app validation result as an id and a status string.
 */
package by.a1.common.cleanarchitecture.data.model.payments

import unnamed.hn7

data class InAppValidationResponse(
    @hn7("id") val id: String? = "",
    @hn7("status") val status: String? = ""
)
