/*
 * Holds a person for display, built from the network model by fromDto, with a content identity
 * derived from its id and also exposing its slug.
 */
package by.a1.common.content.actors

import by.a1.common.content.ContentIdentity
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.images.Image
import by.a1.common.features.difflist.WithIdAndSlug

data class PersonItem(
    override val id: String,
    override val slug: String,
    val name: String,
    val originalName: String?,
    val description: String,
    val photo: Image?
) : WithIdAndSlug, WithContentIdentity {

    companion object {
        /**
         * Copies the fields one to one; the photo is derived from the nullable image list by
         * Image.card1By1.
         */
        fun fromDto(dto: PersonDto): PersonItem =
            PersonItem(
                id = dto.id,
                slug = dto.slug,
                name = dto.name,
                originalName = dto.originalName,
                description = dto.description,
                photo = Image.card1By1(dto.images)
            )
    }

    override val identity: ContentIdentity = ContentIdentity.actors(id = id)
}
