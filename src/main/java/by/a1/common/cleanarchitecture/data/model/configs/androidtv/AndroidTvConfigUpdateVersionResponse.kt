/*
 * Gson model of an app update notice: version, importance and url as strings, plus a postpone
 * time.
 */
package by.a1.common.cleanarchitecture.data.model.configs.androidtv

import com.google.gson.annotations.SerializedName

/**
 * Strings default to empty and the postpone time to null.
 */
data class AndroidTvConfigUpdateVersionResponse(
    @SerializedName("version")
    val version: String? = "",
    @SerializedName("importance")
    val importance: String? = "",
    @SerializedName("url")
    val url: String? = "",
    @SerializedName("postpone_update_time")
    val postponeUpdateTime: Int? = null,
)
