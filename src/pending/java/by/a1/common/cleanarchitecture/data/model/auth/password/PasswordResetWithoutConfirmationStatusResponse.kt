/*
 * Holds one allowed flag; its null default keeps unset distinct from false.
 */
package by.a1.common.cleanarchitecture.data.model.auth.password

import unnamed.hn7

data class PasswordResetWithoutConfirmationStatusResponse(

    @hn7("allowed")
    val allowed: Boolean? = null

)
