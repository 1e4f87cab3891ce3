/*
 * Carries one confirmation flag, which defaults to null when not given.
 */
package by.a1.common.cleanarchitecture.data.model.user.confirmation

import unnamed.hn7

data class UserConfirmationStatusResponse(
    @field:hn7("confirmed") val confirmed: Boolean? = null
)
