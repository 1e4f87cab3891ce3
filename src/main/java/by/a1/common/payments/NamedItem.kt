/*
 * Holds an id, name and slug, compared by value. It is built from a name DTO, with a missing name
 * or slug replaced by an empty string.
 */
package by.a1.common.payments

import by.a1.common.content.base.dtos.ItemWithNameDto
import by.a1.common.features.difflist.WithId

import java.io.Serializable

class NamedItem(
    override val id: String,
    val name: String,
    val slug: String,
) : WithId, Serializable {
    companion object {
        fun fromDto(dto: ItemWithNameDto) = NamedItem(
            id = dto.id,
            name = dto.name.orEmpty(),
            slug = dto.slug.orEmpty(),
        )
    }

    /**
     * Equality covers all three fields, not only id. hashCode mixes the same fields, so equal
     * items hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NamedItem) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (slug != other.slug) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + slug.hashCode()
        return result
    }

    override fun toString(): String {
        return "NamedItem(id=$id, name=$name, slug=$slug)"
    }
}
