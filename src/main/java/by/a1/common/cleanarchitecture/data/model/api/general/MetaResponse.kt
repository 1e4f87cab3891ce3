/*
 * Holds response metadata (pagination, an optional popup and a status number) and can be passed
 * between Android components as Parcelable or Serializable.
 */
package by.a1.common.cleanarchitecture.data.model.api.general

import android.os.Parcelable
import by.a1.common.cleanarchitecture.data.model.api.popup.PopupResponse
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class MetaResponse(
    @SerializedName("pagination") val pagination: Pagination = Pagination(),
    @SerializedName("popup") val popup: PopupResponse? = null,
    @SerializedName("status") val status: Int = 0
) : Serializable, Parcelable
