/*
 * Holds a card collection's layout type and whether subtitles are hidden, and can travel as a
 * Parcel or through Java serialization. The parcel form is the type's own encoding followed by an
 * int flag, so writeToParcel and createFromParcel must keep this order.
 */
package com.talnemex.common.content.cardCollection

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class CardLayoutSettings(
    val type: CardLayoutType,
    val withoutSubtitles: Boolean
) : Serializable, Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardLayoutSettings> {
            override fun createFromParcel(parcel: Parcel) =
                CardLayoutSettings(
                    CardLayoutType.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0
                )

            override fun newArray(size: Int) = arrayOfNulls<CardLayoutSettings?>(size)
        }

        /**
         * A null DTO or an unmatched layout key gives HORIZONTAL, and a missing disableText shows
         * subtitles; for example, layout "square" yields SQUARE.
         */
        fun fromDto(dto: CardLayoutSettingsDto?): CardLayoutSettings {
            return CardLayoutSettings(
                CardLayoutType.values().find { it.key == dto?.layout } ?: CardLayoutType.HORIZONTAL,
                dto?.disableText ?: false
            )
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        type.writeToParcel(out, flags)
        out.writeInt(if (withoutSubtitles) 1 else 0)
    }
}
