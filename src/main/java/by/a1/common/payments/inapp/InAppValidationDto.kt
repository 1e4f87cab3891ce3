/*
 * Gson maps the JSON fields id and status into this validation result.
 */
package by.a1.common.payments.inapp

import com.google.gson.annotations.SerializedName

data class InAppValidationDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("status")
    val status: String,
) {

    /**
     * Case-sensitive exact match, so any other status, empty included, counts as not pending.
     */
    val isPending: Boolean
        get() = status == pending

    companion object {

        private const val pending = "pending"
    }
}
