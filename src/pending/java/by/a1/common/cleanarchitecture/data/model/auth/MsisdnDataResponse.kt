/*
 * Pairs a subscriber number with a token, both defaulting to empty strings.
 */
package by.a1.common.cleanarchitecture.data.model.auth

import unnamed.hn7

data class MsisdnDataResponse(

    @hn7("msisdn")
    val msisdn: String? = "",
    @hn7("token")
    val token: String? = ""

)
