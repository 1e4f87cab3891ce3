/*
 * Describes one recommendation channel, read from JSON through Gson, where the annotated fields
 * map the snake_case keys, and carried through a Parcel or Java serialization. writeToParcel and
 * CREATOR keep one fixed field order: id, name, type, images, itemsLimit, collectionId.
 */
package com.talnemex.common.configs.android

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.talnemex.common.content.images.ImageDto
import java.io.Serializable

class RecommendationChannelDto(
    val id: String,
    val name: String?,
    val type: String,
    val images: List<ImageDto>?,
    @SerializedName("items_limit")
    val itemsLimit: Int?,
    @SerializedName("collection_id")
    val collectionId: String?
) : Serializable, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(type)

        // A 0/1 flag comes before the image count, so a null list and an empty list round-trip as
        // different values.
        if (images == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(images.size)
            images.forEach { it.writeToParcel(out, flags) }
        }

        itemsLimit?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)

        out.writeString(collectionId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecommendationChannelDto> {
            override fun createFromParcel(input: Parcel) = RecommendationChannelDto(
                id = input.readString()!!,
                name = input.readString(),
                type = input.readString()!!,
                images = input.takeIf { it.readInt() != 0 }?.let {
                    MutableList(it.readInt()) { ImageDto.CREATOR.createFromParcel(input) }
                },
                itemsLimit = input.takeIf { it.readInt() != 0 }?.readInt(),
                collectionId = input.readString()
            )

            override fun newArray(size: Int): Array<RecommendationChannelDto?> = arrayOfNulls(size)
        }
    }
}
