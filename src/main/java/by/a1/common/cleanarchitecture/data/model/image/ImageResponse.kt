/*
 * Gson model of one image entry: an id, a type tag, a URL template with placeholders, the original
 * pixel size and an update interval, all made Parcelable so Android components can pass it.
 */
package by.a1.common.cleanarchitecture.data.model.image

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageResponse(
    @SerializedName("id")
    val imageId: String? = "",
    @SerializedName("type")
    val type: String? = "",
    @SerializedName("url_template_v2")
    val url: String? = "",
    @SerializedName("original_width")
    val width: Int? = null,
    @SerializedName("original_height")
    val height: Int? = null,
    @SerializedName("update_interval")
    val updateInterval: Int? = null,
) : Parcelable
