/*
 * Pairs an id string, empty by default, with a nested ImageResponse that is null by default.
 */
package by.a1.common.cleanarchitecture.data.model.user.avatar

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

data class AvatarResponse(

    @field:SerializedName("id")
    val id: String? = "",

    @field:SerializedName("image")
    val image: ImageResponse? = null
)
