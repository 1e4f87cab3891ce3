/*
 * UI model of an avatar with a resolved image URL, built from AvatarData and identified for diff
 * lists through WithId. equals, hashCode and toString cover both id and imageUrl.
 */
package by.a1.common.users.profiles.items

import by.a1.common.cleanarchitecture.data.model.image.buildImageUrlFor
import by.a1.common.features.difflist.WithId
import by.a1.common.users.profiles.dtos.AvatarData
import java.io.Serializable

class AvatarItem(
    override val id: String,
    val imageUrl: String,
) : Serializable, WithId {

    companion object {

        /**
         * Returns null when data, its image, the built URL or the id is null. The URL is built
         * before the id is checked.
         */
        fun fromAvatarData(data: AvatarData?): AvatarItem? {
            val imageUrl = data?.image?.buildImageUrlFor() ?: return null

            return AvatarItem(
                id = data.id ?: return null,
                imageUrl = imageUrl
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AvatarItem) return false

        if (id != other.id) return false
        if (imageUrl != other.imageUrl) return false

        return true
    }

    /**
     * Same two fields as equals, combined with the usual 31 multiplier.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + imageUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "AvatarItem(id=$id, imageUrl=$imageUrl)"
    }
}
