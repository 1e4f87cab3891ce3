/*
 * Gson-mapped, Serializable avatar record whose id and image may each be missing in the parsed
 * JSON.
 */
package by.a1.common.users.profiles.dtos

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AvatarData(
    @SerializedName("id") val id: String?,
    @SerializedName("image") val image: ImageResponse?,
) : Serializable
