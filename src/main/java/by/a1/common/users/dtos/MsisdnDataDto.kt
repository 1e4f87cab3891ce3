/*
 * Gson model pairing an msisdn string with a token; EMPTY holds both empty.
 */
package by.a1.common.users.dtos

import com.google.gson.annotations.SerializedName

data class MsisdnDataDto(
    @SerializedName("msisdn")
    val msisdn: String,
    @SerializedName("token")
    val token: String,
) {
    companion object {
        val EMPTY: MsisdnDataDto = MsisdnDataDto("", "")
    }
}
