/*
 * Holds cell network identifiers, where mcc, mnc and radioType are required, while lac and cellId
 * may be null.
 */
package com.talnemex.player.analytics.v2.data

import com.google.gson.annotations.SerializedName

data class Telephony(
        val mcc: Int,
        val mnc: Int,
        val lac: Int?,
        @SerializedName("cell_id")
        val cellId: Int?,
        @SerializedName("radio_type")
        val radioType: String
)
