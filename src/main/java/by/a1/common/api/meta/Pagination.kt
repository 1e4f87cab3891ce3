/*
 * Describes one page of a paged response by limit, offset, the number of items returned and the
 * total.
 */
package by.a1.common.api.meta

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Pagination(
    @SerializedName("limit") val limit: Int = 0,
    @SerializedName("offset") val offset: Int = 0,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("total") val total: Int = 0,
) : Serializable, Parcelable {

    /**
     * Returns the position just after this page's items, for example offset 20 and count 10 give
     * 30.
     */
    fun lastItemIndex(): Int = offset + count
}
