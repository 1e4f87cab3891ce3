/*
 * Holds one validity flag; its null default keeps unset distinct from false.
 */
package by.a1.common.cleanarchitecture.data.model.auth.password

import com.google.gson.annotations.SerializedName

data class CodeValidityResponse(

    @SerializedName("valid")
    val valid: Boolean? = null

)
