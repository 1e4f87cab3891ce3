/*
 * Turns DTO cast lists into Person items, and each Person into a circular person card. persons
 * keeps only entries of the requested role whose person has a non-empty full name; actors applies
 * that filter for the actor role. splitName breaks a two-word name over two lines for the card
 * title.
 */
package com.talnemex.common.content.base

import android.os.Parcelable
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.dtos.CastMemberDto
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.images.CardImages
import com.talnemex.common.content.images.Image
import com.talnemex.difflist.DiffListItem
import kotlinx.parcelize.Parcelize

@Parcelize
data class Person(
    override val id: String,
    val fullName: String,
    val photo: Image?
) : DiffListItem, Parcelable {

    companion object {
        fun actors(list: List<CastMemberDto>?): List<Person> =
            persons(list, Role.ACTOR)

        fun persons(list: List<CastMemberDto>?, role: Role): List<Person> =
            list
                ?.filter { it.role == role.key && (it.person?.fullName?.length ?: 0) > 0 }
                ?.mapNotNull { it.person }
                ?.map { Person(it.id, it.fullName ?: "", Image.card1By1(it.images)) }
                ?: emptyList()

        fun splitName(fullName: String): String {
            // Example: "  Anna   Smith " splits into Anna, empty strings and Smith; dropping the
            // blanks leaves two parts, which are joined with a newline. Any other part count
            // returns the input untrimmed.
            val parts = fullName.trim().split(" ").filter { it.isNotBlank() }
            return if (parts.size == 2) {
                parts.joinToString("\n")
            } else {
                fullName
            }
        }

        enum class Role(val key: String) {
            ACTOR("actor"),
            DIRECTOR("director"),
            WRITER("writer")
        }
    }

    /**
     * Built once per instance on first access; id is reused as the card id, the slug and the link
     * path, and the photo is the only card image set.
     */
    val cardItem: CardItem.Person by lazy {
        CardItem.Person(
            CardInfo(
                id = id,
                title = splitName(fullName),
                slug = id,
                link = "exampletv://people/$id",
                contentType = ContentType.ACTORS,
                images = CardImages(photo, null, null, null, null, null, false),
                bgImage = null,
                preview = false,
                imageShapeType = CardInfo.ImageShapeType.CIRCLE,
            ),
            false
        )
    }
}
