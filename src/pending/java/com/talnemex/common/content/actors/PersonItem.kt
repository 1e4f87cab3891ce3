/*
 * Turns the API person model into a list item that carries a content identity for diffing and
 * navigation.
 */
package com.talnemex.common.content.actors

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.images.Image
import com.talnemex.difflist.DiffListItem2

data class PersonItem(
    override val id: String,
    override val slug: String,
    val name: String,
    val originalName: String?,
    val description: String,
    val photo: Image?
) : DiffListItem2, WithContentIdentity {

    /**
     * The identity depends only on id, so items with the same id share it even when other fields
     * differ.
     */
    override val identity = ContentIdentity.actors(id)

    companion object {
        // Copies the fields as they are and picks the photo with Image.card1By1 from the optional
        // image list, so photo may be null.
        fun fromDto(dto: PersonDto): PersonItem {
            return PersonItem(
                id = dto.id,
                slug = dto.slug,
                name = dto.name,
                originalName = dto.originalName,
                description = dto.description,
                photo = Image.card1By1(dto.images)
            )
        }
    }
}
