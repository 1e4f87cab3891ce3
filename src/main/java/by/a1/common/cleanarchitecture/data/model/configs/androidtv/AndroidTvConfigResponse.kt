/*
 * Gson model of an Android TV config holding an optional update-version block.
 */
package by.a1.common.cleanarchitecture.data.model.configs.androidtv

import com.google.gson.annotations.SerializedName

data class AndroidTvConfigResponse(
    @SerializedName("update_version")
    val updateVersion: AndroidTvConfigUpdateVersionResponse? = null,
)
