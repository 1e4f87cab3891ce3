/*
 * Turns a decoded availability response into a serializable item, mapping the raw type string to a
 * Type constant and logging the mapped values.
 */
package by.a1.common.api.auth.items

import by.a1.common.api.auth.dtos.UserAvailabilityDto
import com.talnemex.utils.Log
import java.io.Serializable

data class UserAvailabilityItem(
    val isAvailable: Boolean = false,
    val format: String? = null,
    val type: Type
) : Serializable {

    /**
     * Keys are compared exactly and case-sensitively, so "EMAIL" does not match EMAIL and falls
     * back.
     */
    enum class Type(val key: String) : Serializable{
        EMAIL("email"),
        MSISDN("msisdn"),
        UNKNOWN("unknown");

        companion object {
            // Unmatched keys fall back to MSISDN
            fun parse(value: String?): Type =
                values().find { it.key == value } ?: MSISDN
        }
    }

    companion object {
        /**
         * Copies available and format unchanged; for example, type "email" becomes EMAIL while
         * "sms" becomes MSISDN.
         */
        fun fromDto(dto: UserAvailabilityDto): UserAvailabilityItem {
            Log.d(this, "fromDto() isAvailable=${dto.available} format=${dto.format} type=${Type.parse(dto.type)}")
            return UserAvailabilityItem(
                isAvailable = dto.available,
                format = dto.format,
                type = Type.parse(dto.type)
            )
        }
    }
}
