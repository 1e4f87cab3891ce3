/*
 * Popup content that Gson maps from JSON using the SerializedName keys, and that can travel
 * through both Java serialization and an Android Parcel.
 */
package by.a1.common.api.meta.popup

import android.os.Parcelable

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
data class Popup(
    @SerializedName("title") var title: String = "",
    @SerializedName("second_title") val secondTitle: String? = null,
    @SerializedName("body") val body: String = "",
    @SerializedName("image") val image: @RawValue ImageResponse? = null,
    @SerializedName("actions") val actions: List<PopupAction> = emptyList()
) : Serializable, Parcelable
