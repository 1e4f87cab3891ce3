/*
 * Gson model of a speedtest link reply: an id_num, a time_left count and the link itself, all
 * nullable and mutable.
 */
package by.a1.common.cleanarchitecture.data.model.technicalinformation

import com.google.gson.annotations.SerializedName

data class TechnicalInformationSpeedtestLinkResponse(
    @SerializedName("id_num")
    var idNum: String? = null,
    @SerializedName("time_left")
    var timeLeft: Long? = null,
    @SerializedName("speedtest_link")
    var link: String? = null,
)
