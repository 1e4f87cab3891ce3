/*
 * Lists the card layouts, each with the key that DTO values are matched against. Parcels carry the
 * constant's name rather than its key.
 */
package com.talnemex.common.content.cardCollection

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import keyed.HasKey

enum class CardLayoutType(override val key: String) : HasKey, Serializable, Parcelable {
    HORIZONTAL("horizontal"),
    VERTICAL("vertical"),
    EXTENDED_NEWS("extended_news"),
    NEWS_WITHOUT_PICTURE("news_without_picture"),
    NEWS("news"),
    SQUARE("square"),
    PERSON("person"),
    PAGE("page");

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardLayoutType> {
            override fun createFromParcel(parcel: Parcel): CardLayoutType {
                // Reading uses valueOf on the name, so a renamed constant makes older parcels
                // throw, and a null string throws at the non-null assertion.
                return CardLayoutType.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int) = arrayOfNulls<CardLayoutType>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }
}
