/*
 * Gson model of one scale coefficient entry, which pairs a text label with a numeric ratio.
 */
package by.a1.common.cleanarchitecture.data.model.configs.android

import com.google.gson.annotations.SerializedName

data class AndroidConfigScaleCoefficientResponse(
    @SerializedName("text")
    val text: String? = "",
    @SerializedName("ratio")
    val ratio: Float? = null,
)
