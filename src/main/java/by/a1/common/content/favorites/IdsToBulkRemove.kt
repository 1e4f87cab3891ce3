/*
 * Request body for bulk removal, which Gson writes as a resource_id_in array.
 */
package by.a1.common.content.favorites

import com.google.gson.annotations.SerializedName

class IdsToBulkRemove(
    @SerializedName("resource_id_in")
    val ids: Array<String>
)
