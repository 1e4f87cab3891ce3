/*
 * Gson-mapped description of one server image: its id, type, URL template, original size and
 * update interval. Every field is nullable, so JSON keys that are absent leave it null. Parcelize
 * builds the Parcelable code from the constructor properties.
 */
package by.a1.common.content.images

import android.os.Parcelable

import androidx.compose.runtime.internal.StabilityInferred

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlinx.parcelize.Parcelize

@StabilityInferred(parameters = 0)
@Parcelize
data class ImageDto(
    @SerializedName("id") val imageId: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("url_template") val url: String?,
    @SerializedName("original_width") val width: Int?,
    @SerializedName("original_height") val height: Int?,
    @SerializedName("update_interval") val updateInterval: Int?,
) : Serializable, Parcelable
