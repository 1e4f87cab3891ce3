/*
 * Holds a label's display text and resolved colour ints, built either from a Marker's resources or
 * from a DTO whose missing fields fall back to its Marker. Because the colours are stored already
 * resolved, binding a label needs no further resource lookup. The class is Parcelable, writing and
 * reading its three fields by hand.
 */
package by.a1.common.content.base

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.ContextCompat
import by.a1.common.TvApplication

class Label(val name: String, val textColor: Int, val backgroundColor: Int) : Parcelable {
    companion object {
        fun fromMarker(marker: Marker): Label {
            val name = TvApplication.instance.getString(marker.nameRes)
            val textColor = ContextCompat.getColor(TvApplication.instance, marker.textColorRes)
            val backgroundColor =
                ContextCompat.getColor(TvApplication.instance, marker.backgroundRes)
            return Label(
                name = name,
                textColor = textColor,
                backgroundColor = backgroundColor
            )
        }

        fun fromDto(dto: LabelDto): Label? {
            // The marker is null when dto.type matches no key. The !! below then throws only if a
            // DTO field is missing and needs the fallback. runCatching turns that error, or an
            // unparsable colour string, into a null result.
            val marker = Marker.values().find { it.key == dto.type }
            return kotlin.runCatching {
                val name = dto.name ?: TvApplication.instance.getString(marker!!.nameRes)
                val textColor = dto.textColor?.let(Color::parseColor)
                    ?: ContextCompat.getColor(
                        TvApplication.instance,
                        marker!!.textColorRes
                    )
                val backgroundColor = dto.backgroundColor?.let(Color::parseColor)
                    ?: ContextCompat.getColor(TvApplication.instance, marker!!.backgroundRes)

                Label(name, textColor, backgroundColor)
            }.getOrNull()
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Label> = object : Parcelable.Creator<Label> {
            override fun createFromParcel(parcel: Parcel): Label {
                // Fields are read in the same order writeToParcel writes them: name, text colour,
                // background colour.
                return Label(parcel.readString()!!, parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<Label?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(textColor)
        dest.writeInt(backgroundColor)
    }

}
