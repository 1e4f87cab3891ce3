/*
 * Gson shape of the device exclusion lists; NoVpaidDevicesList.fromDto treats a missing list as
 * empty.
 */
package by.a1.common.configs

import com.google.gson.annotations.SerializedName

data class NoVpaidDevicesListDto(
	@SerializedName("models")
	val models: List<String>?,

	@SerializedName("manufacturers")
	val manufacturers: List<String>?,

	@SerializedName("types")
	val types: List<String>?
)
