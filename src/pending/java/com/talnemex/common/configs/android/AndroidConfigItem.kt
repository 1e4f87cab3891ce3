/*
 * Holds Android client settings built from a config DTO and lets them travel through a Parcel or
 * Java serialization. fromDto fills missing values with defaults, and EMPTY is the instance built
 * with no DTO at all. writeToParcel and CREATOR must write and read the fields in exactly the same
 * order.
 */
package com.talnemex.common.configs.android

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.DefaultValues
import com.talnemex.common.TvApplication
import java.io.Serializable

data class AndroidConfigItem(
    val recommendationChannels: List<RecommendationChannelDto>?,
    val collectionItemsLoadingLimit: Int,
    val adultCheckTimeoutSecs: Int?
) : Serializable, Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {

        // Nullable values are written as a 0/1 presence flag before the data, so the reader can
        // tell null from an empty list; three channels are written as 1, 3 and then each channel.
        if (recommendationChannels == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(recommendationChannels.size)
            recommendationChannels.forEach { it.writeToParcel(out, flags) }
        }

        out.writeInt(collectionItemsLoadingLimit)

        adultCheckTimeoutSecs?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
    }


    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<AndroidConfigItem> {
            override fun createFromParcel(input: Parcel) = AndroidConfigItem(
                recommendationChannels = input.readInt().takeIf { it != 0 }?.let {
                    // The count read here sizes the list, and RecommendationChannelDto.CREATOR
                    // reads each element in the order writeToParcel wrote them.
                    MutableList(input.readInt()) { RecommendationChannelDto.CREATOR.createFromParcel(input) }
                },
                collectionItemsLoadingLimit = input.readInt(),
                adultCheckTimeoutSecs = input.takeIf { it.readInt() != 0 }?.readInt()
            )

            override fun newArray(size: Int): Array<AndroidConfigItem?> = arrayOfNulls(size)
        }

        /**
         * This is evaluated when the companion object is first initialized, so
         * TvApplication.instance() must already work at that moment; it yields an empty channel
         * list, the resource default limit and a null timeout.
         */
        val EMPTY = fromDto(null, TvApplication.instance().resources)

        fun fromDto(dto: AndroidConfigDto?, resources: Resources): AndroidConfigItem =
            AndroidConfigItem(
                recommendationChannels = dto?.recommendationChannels ?: emptyList(),
                collectionItemsLoadingLimit = dto?.collectionItemsLoadingLimit
                    ?: resources.getInteger(DefaultValues.defaultCollectionItemsLoadingLimit),
                adultCheckTimeoutSecs = dto?.adultCheckTimeout
            )
    }
}
