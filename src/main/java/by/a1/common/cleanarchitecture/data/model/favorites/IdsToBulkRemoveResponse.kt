/*
 * Wraps a nullable list of id strings, which is null when no list is supplied.
 */
package by.a1.common.cleanarchitecture.data.model.favorites

import com.google.gson.annotations.SerializedName

data class IdsToBulkRemoveResponse(
    @SerializedName("resource_id_in")
    val ids: List<String>? = null
)
