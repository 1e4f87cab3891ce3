/*
 * Pairs a send time and a request id under snake_case JSON keys, each with a default.
 */
package by.a1.datastore.data

import com.google.gson.annotations.SerializedName

data class TechnicalInformationPreferencesData(
    @SerializedName("send_time")
    val sendTime: Long = 0L,

    @SerializedName("id_num_request")
    val idNumRequest: String = "----------",
)
