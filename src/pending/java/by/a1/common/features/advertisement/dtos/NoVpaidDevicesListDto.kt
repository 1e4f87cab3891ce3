/*
 * Gson DTO holding nullable lists of device models, manufacturers and types under matching JSON
 * keys.
 */
package by.a1.common.features.advertisement.dtos

import com.google.gson.annotations.SerializedName

data class NoVpaidDevicesListDto(
    @SerializedName("models")
    val models: List<String>?,
    @SerializedName("manufacturers")
    val manufacturers: List<String>?,
    @SerializedName("types")
    val types: List<String>?,
)
