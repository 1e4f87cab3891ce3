/*
 * Gson-mapped raw scale entry; ScaleCoefficient.fromDto fills in its nullable fields.
 */
package by.a1.common.configs.android

import com.google.gson.annotations.SerializedName

data class ScaleCoefficientDto(
  @SerializedName("text") val text: String? = "",
  @SerializedName("ratio") val ratio: Float? = null,
)
