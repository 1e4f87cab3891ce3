/*
 * Gson model of a status reply pairing a status string with an id_num, both defaulting to null.
 */
package by.a1.common.cleanarchitecture.data.model.technicalinformation

import com.google.gson.annotations.SerializedName

data class TechnicalInformationStatusResponse(
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("id_num")
    var idNum: String? = null
)
