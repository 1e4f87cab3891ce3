/*
 * Pairs a subscriber number with a token, both defaulting to empty strings.
 */
package by.a1.common.cleanarchitecture.data.model.auth

import com.google.gson.annotations.SerializedName

data class MsisdnDataResponse(

    @SerializedName("msisdn")
    val msisdn: String? = "",
    @SerializedName("token")
    val token: String? = ""

)
