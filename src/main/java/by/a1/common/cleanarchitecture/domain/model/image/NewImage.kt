/*
 * Image descriptor whose url may carry size placeholders; Parcelable and Serializable so it can be
 * passed between Android components.
 */
package by.a1.common.cleanarchitecture.domain.model.image

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NewImage(
    val id: String,
    val type: ImageType,
    val width: Int,
    val height: Int,
    val updateInterval: Int?,
    val url: String,
) : Parcelable, Serializable
