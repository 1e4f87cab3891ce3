/*
 * Carries response metadata: paging, an optional popup and a status code. It can be passed between
 * Android components as Parcelable or Serializable.
 */
package by.a1.common.api.meta

import android.os.Parcelable
import by.a1.common.api.meta.popup.Popup
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Meta(
    @SerializedName("pagination") val pagination: Pagination = Pagination(),
    @SerializedName("popup") val popup: Popup? = null,
    @SerializedName("status") val status: Int = 0,
) : Serializable, Parcelable
