/*
 * Wraps a named filter choice as a serializable item with an id, built from a name DTO only when
 * that DTO carries a name.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.base.dtos.ItemWithNameDto

import java.io.Serializable

data class FilterOptionItem(
        override val id: String,
        val name: String
) : WithId, Serializable {

    companion object {
        fun from(dto: ItemWithNameDto): FilterOptionItem? {
            val name = dto.name
            // A null name drops the whole option, so callers get null instead of an unnamed item.
            return if (name == null) null else FilterOptionItem(dto.id, name)
        }
    }
}
