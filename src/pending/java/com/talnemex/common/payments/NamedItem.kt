/*
 * Turns a DTO with an id and an optional name into a serializable list item whose name is never
 * null, since a missing name becomes empty.
 */
package com.talnemex.common.payments

import com.talnemex.common.content.base.dtos.ItemWithNameDto
import com.talnemex.difflist.DiffListItem
import java.io.Serializable

data class NamedItem(
    override val id: String,
    val name: String
) : DiffListItem, Serializable {

    companion object {
        fun fromDto(dto: ItemWithNameDto) = NamedItem(
            id = dto.id,
            name = dto.name.orEmpty()
        )
    }
}
