/*
 * Builds display labels (a name plus text and background colours) either from a server LabelDto or
 * from a built-in Marker, and carries them across Android parcels. fromDto uses the DTO's own
 * values where present and falls back to the Marker whose key equals the DTO type. fromMarker
 * reads only the Marker's resources. Colours are held as resolved ints, so parcelling moves just
 * one string and two ints.
 */
package com.talnemex.common.content.base

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.ContextCompat
import com.talnemex.common.TvApplication

class Label(val name: String, val textColor: Int, val backgroundColor: Int) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Label> {
            override fun createFromParcel(parcel: Parcel) = Label(parcel)
            override fun newArray(size: Int): Array<Label?> = arrayOfNulls(size)
        }

        fun fromDto(dto: LabelDto): Label? {
            // info is null for an unknown type, which only matters when a DTO field is missing:
            // then info!! throws and the catch returns null. A DTO with type "new" and all three
            // fields set never touches resources.
            val info = Marker.values().find { it.key == dto.type }
            return try {
                return Label(
                    name = dto.name
                        ?: TvApplication.instance.getString(info!!.nameRes),
                    textColor = dto.textColor?.let(Color::parseColor)
                        ?: ContextCompat.getColor(
                            TvApplication.instance,
                            info!!.textColorRes
                        ),
                    backgroundColor = dto.backgroundColor?.let(Color::parseColor)
                        ?: ContextCompat.getColor(
                            TvApplication.instance,
                            info!!.backgroundRes
                        )
                )
            } catch (e: Throwable) {
                // Reached on an unknown type with a missing field, or on a colour string that
                // Color.parseColor rejects, so the caller gets no label instead of an exception.
                return null
            }
        }

        fun fromMarker(marker: Marker): Label = TvApplication.instance.run {
            Label(
                getString(marker.nameRes),
                ContextCompat.getColor(this, marker.textColorRes),
                ContextCompat.getColor(this, marker.backgroundRes)
            )
        }
    }

    /**
     * Reads in the order writeToParcel writes (name, text colour, background colour); changing one
     * side alone mixes up the fields.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(name)
            writeInt(textColor)
            writeInt(backgroundColor)
        }
    }
}
