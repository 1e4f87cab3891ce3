/*
 * Rating value with its source label, usable through both Parcelable and Serializable.
 */
package by.a1.common.content.base

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RatingData(
    val rating: Float,
    val name: String,
): Serializable, Parcelable
