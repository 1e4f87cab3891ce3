/*
 * Holds one validity flag; its null default keeps unset distinct from false.
 */
package by.a1.common.cleanarchitecture.data.model.auth.password

import unnamed.hn7

data class CodeValidityResponse(

    @hn7("valid")
    val valid: Boolean? = null

)
