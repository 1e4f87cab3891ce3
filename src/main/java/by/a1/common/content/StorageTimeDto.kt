/*
 * Gson maps the JSON field content_storage_time to a nullable Int.
 */
package by.a1.common.content

import com.google.gson.annotations.SerializedName

data class StorageTimeDto(
    @SerializedName("content_storage_time")
    val storageTime: Int?
)
