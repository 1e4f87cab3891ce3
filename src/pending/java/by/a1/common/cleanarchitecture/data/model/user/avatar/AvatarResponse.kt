/*
 * Pairs an id string, empty by default, with a nested ImageResponse that is null by default.
 */
package by.a1.common.cleanarchitecture.data.model.user.avatar

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import unnamed.hn7

data class AvatarResponse(

    @field:hn7("id")
    val id: String? = "",

    @field:hn7("image")
    val image: ImageResponse? = null
)
