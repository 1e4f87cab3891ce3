/*
 * Gson model of a config that holds string lists of device models, manufacturers and types; an
 * explicit JSON null still gives null.
 */
package by.a1.common.cleanarchitecture.data.model.configs.novpaiddeviceslist

import com.google.gson.annotations.SerializedName

data class NoVPaidDevicesListConfigResponse(
    @SerializedName("models")
    val models: List<String>? = emptyList(),
    @SerializedName("manufacturers")
    val manufacturers: List<String>? = emptyList(),
    @SerializedName("types")
    val types: List<String>? = emptyList(),
)
