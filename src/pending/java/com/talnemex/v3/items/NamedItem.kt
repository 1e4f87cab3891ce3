/*
 * Serializable id-and-name pair built from an ItemWithNameDto.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.base.dtos.ItemWithNameDto
import java.io.Serializable

data class NamedItem(
        override val id: String,
        val name: String
) : WithId, Serializable {

    companion object {

        fun fromDto(nameItem: ItemWithNameDto) = NamedItem(
                id = nameItem.id,
                name = nameItem.name.orEmpty()
        )
    }
}
