/*
 * Wraps one optional storage time read from "content_storage_time", defaulting to null.
 */
package by.a1.common.cleanarchitecture.data.model.content.base

import com.google.gson.annotations.SerializedName

data class ContentStorageTimeResponse(
    @SerializedName(value = "content_storage_time") val storageTime: Int? = null
)
