/*
 * Builds parcelable person models from cast DTOs and turns each into a circular person card. The
 * companion drops entries without a person or name and maps role keys to the Role enum. It fills
 * display names and initials through the name helpers and orders results by role priority. Each
 * Person lazily wraps itself in a CardItem.Person that links to its people page.
 */
package by.a1.common.content.base

import android.os.Parcelable
import androidx.annotation.StringRes
import androidx.compose.runtime.Immutable
import by.a1.common.R
import by.a1.common.content.ContentType
import by.a1.common.content.base.dtos.CastMemberDto
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.images.CardImages
import by.a1.common.content.images.Image
import by.a1.common.features.difflist.WithId
import kotlinx.parcelize.Parcelize

@Immutable
@Parcelize
data class Person(
    override val id: String,
    val fullName: String,
    val fullNameWithTransfer: String,
    val photo: Image?,
    @StringRes val role: Int,
    val initials: String,
) : WithId, Parcelable {

    companion object {
        /**
         * The key matches the DTO role string, and titleRes is what Person stores. A lower
         * priority sorts first, so directors come before writers and writers before actors.
         */
        enum class Role(
            val key: String,
            @StringRes val titleRes: Int,
            val priority: Int,
        ) {
            ACTOR(
                key = "actor",
                titleRes = R.string.w2,
                priority = 2,
            ),
            WRITER(
                key = "writer",
                titleRes = R.string.y2,
                priority = 1,
            ),
            DIRECTOR(
                key = "director",
                titleRes = R.string.x2,
                priority = 0,
            );

            companion object {
                /**
                 * Uses an exact, case-sensitive match, so unknown or differently cased keys yield
                 * null.
                 */
                fun fromKey(key: String): Role? {
                    return Role.entries.find { it.key == key }
                }
            }
        }

        /**
         * Keeps only entries whose role equals the given key and skips those without a person or
         * with a null or empty name. The display name stays unformatted and initials stay empty.
         */
        fun persons(list: List<CastMemberDto>?, role: Role): List<Person> =
            list.orEmpty().filter {
                it.role == role.key
            }.mapNotNull {
                it.person ?: return@mapNotNull null
                val name = it.person.fullName
                if (name.isNullOrEmpty()) return@mapNotNull null
                Person(
                    id = it.person.id,
                    fullName = name,
                    fullNameWithTransfer = name,
                    photo = Image.card1By1(it.person.images),
                    role = Role.ACTOR.titleRes,
                    initials = "",
                )
            }

        fun actors(list: List<CastMemberDto>?) =
            persons(list, Role.ACTOR)

        fun emptyPerson() = Person(
            id = "",
            fullName = "",
            fullNameWithTransfer = "",
            photo = null,
            role = -1,
            initials = "",
        )

        /**
         * Each entry's role is resolved from its key, so unknown roles are dropped along with
         * missing persons and blank names.
         */
        fun persons(list: List<CastMemberDto>?): List<Person> {
            // Sorting maps the stored titleRes back to its Role priority. sortedBy is stable, so
            // cast order survives within a role: actor, director, actor becomes director, actor,
            // actor.
            return list.orEmpty().mapNotNull {
                val cast = it
                val person = cast.person ?: return@mapNotNull null
                val name = person.fullName
                if (name.isNullOrBlank()) return@mapNotNull null
                val role = Role.fromKey(cast.role) ?: return@mapNotNull null
                Person(
                    id = person.id,
                    fullName = name,
                    fullNameWithTransfer = formatName(name),
                    photo = Image.card1By1(person.images),
                    role = role.titleRes,
                    initials = buildInitials(name),
                )
            }.sortedBy { person ->
                Role.entries
                    .firstOrNull { it.titleRes == person.role }
                    ?.priority ?: Int.MAX_VALUE
            }
        }

        /**
         * Разбивает имя и фамилию для переноса строк
         */
        fun splitName(fullName: String): String {
            // Blank pieces are dropped, so repeated spaces still count as two words: "Ivan
            // Petrov" ends up as Ivan and Petrov on separate lines.
            val parts = fullName
                .trim()
                .split(" ")
                .filter { it.isNotBlank() }
            // Only exactly two words are split. One word, or three or more, returns the input
            // untouched, including any surrounding spaces.
            return when {
                //тут уже можно сразу указать что для двух слов будет использоваться перенос строки
                parts.size == 2 -> listOf(
                    parts[0],
                    parts[1],
                ).joinToString("\n")

                else -> fullName
            }
        }



    }


    /**
     * Built once, on first access. As a body property it is outside data-class equality and is not
     * written to the parcel.
     */
    val cardItem: CardItem.Person by lazy {
        CardItem.Person(
            cardInfo = this.toCardInfo(),
            elapsed = false,
        )
    }

    /**
     * The title uses splitName rather than fullNameWithTransfer. Only the photo fills the card
     * images, which are shown in a circle.
     */
    private fun toCardInfo(): CardInfo {
        return CardInfo(
            id = id,
            title = splitName(fullName),
            subtitle = id,
            link = "rosing://people/$id",
            isPremium = false,
            adsImageUrl = null,
            contentType = ContentType.ACTORS,
            images = CardImages(photo, null, null, null, null, null, false),
            profileImageShapeType = CardInfo.ImageShapeType.CIRCLE,
        )
    }
}
