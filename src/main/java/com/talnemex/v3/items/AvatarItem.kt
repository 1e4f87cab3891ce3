/*
 * Turns avatar data into an identifiable, serializable item whose image is exposed through the
 * older image interface. fromData checks the data, and AvatarImage adapts the image response,
 * answering every url request with the same built url whatever size, scale type or blur is asked,
 * and a refresh rate of 0.
 */
package com.talnemex.v3.items

import by.a1.common.users.profiles.dtos.AvatarData
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.buildImageUrlFor
import android.widget.ImageView
import com.talnemex.difflist.WithId
import com.talnemex.widgets.IImageBase
import java.io.Serializable
import kotlin.jvm.JvmStatic

data class AvatarItem(override val id: String, val image: IImageBase) : Serializable, WithId {
    companion object {
        @JvmStatic
        fun fromData(data: AvatarData?): AvatarItem? {
            // Both id and image must be present; if either is null, or data itself is null, no
            // item is made.
            return if (data?.id != null && data.image != null) {
                AvatarItem(data.id, AvatarImage(data.image))
            } else {
                null
            }
        }
    }
}

/** The avatar's image as the older image views read it: the url that by.a1's [ImageResponse] builds. */
internal data class AvatarImage(private val image: ImageResponse) : IImageBase, Serializable {
    override fun getPosterUrl() = image.buildImageUrlFor()
    override fun getRefreshRate() = 0
    override fun getImageUrl() = image.buildImageUrlFor()
    override fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?, blurred: Boolean) = image.buildImageUrlFor()
    override fun getImageUrl(width: Int, height: Int) = image.buildImageUrlFor()
    override fun getImageUrl(width: Int, height: Int, scaleType: ImageView.ScaleType?) = image.buildImageUrlFor()
}
