/*
 * Gson shape of the TV config's update block; every inner field is nullable, so absent JSON keys
 * reach AndroidTvConfigItem as null.
 */
package by.a1.common.configs.android.tv

import com.google.gson.annotations.SerializedName

data class AndroidTvConfigDto(
  @SerializedName("update_version") val updateVersion: UpdateVersionDto,
) {
  data class UpdateVersionDto(
    @SerializedName("version") val version: String?,
    @SerializedName("importance") val importance: String?,
    @SerializedName("url") val url: String?,
    @SerializedName("postpone_update_time") val postponeUpdateTime: Int?,
  )
}
