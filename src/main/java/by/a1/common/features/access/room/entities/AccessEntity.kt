/*
 * Room row recording whether one user may open one item, the reason and an optional expiry; it is
 * built from an AccessDto and turned back into an AccessItem.
 */
package by.a1.common.features.access.room.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import by.a1.common.content.base.AccessItem
import com.talnemex.common.content.base.ItemWithId
import by.a1.common.content.base.dtos.AccessDto
import by.a1.commonUtils.time.DateFormatHelper
import java.util.Date

/**
 * The unique index on userId and linkedToItemId allows one row per user and item, so a REPLACE
 * insert for an existing pair overwrites the old row.
 */
@Entity(tableName = "access_info", indices = [Index(value = ["userId", "linkedToItemId"], unique = true)])
data class AccessEntity(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    val userId: String,
    val linkedToItemId: String,
    val allowed: Boolean,
    val reason: AccessItem.ReasonType,
    val expiresAt: Date?
) {
    fun toAccessItem() = AccessItem(
        allowed = allowed,
        reason = reason,
        resource = ItemWithId(linkedToItemId),
        expiresAt = expiresAt,
        userId = userId
    )


    companion object {
        // A null user is stored as "0", a missing or unmatched reason key becomes UNKNOWN, and a
        // missing expiry stays null.
        fun fromDto(dto: AccessDto, userId: String?): AccessEntity = AccessEntity(
            userId = userId ?: "0",
            linkedToItemId = dto.resource.id,
            allowed = dto.allowed,
            expiresAt = dto.expiresAt?.let { DateFormatHelper.parseDate(it) },
            reason = dto.reason?.let { reason ->
                AccessItem.ReasonType.values().firstOrNull {
                    it.key == reason
                }
            } ?: AccessItem.ReasonType.UNKNOWN
        )
    }
}
