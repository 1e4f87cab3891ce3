/*
 * Holds an optional icon number and rating with a Compose colour, and is Parcelable because
 * ColorParceler writes the colour as one long.
 */
package by.a1.common.cleanarchitecture.domain.model.rating

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.ui.graphics.Color
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler

@Parcelize
@TypeParceler<Color, ColorParceler>
data class RatingsInfo(
    val iconRatings: Int?,
    val rating: Float?,
    val color: Color,
) : Parcelable

/** Parcels a Compose colour as its packed value. */
internal object ColorParceler : Parceler<Color> {
    /**
     * Turns the long from write back into the unsigned packed value, so all 64 bits survive the
     * round trip.
     */
    override fun create(parcel: Parcel) = Color(parcel.readLong().toULong())
    override fun Color.write(parcel: Parcel, flags: Int) = parcel.writeLong(value.toLong())
}
