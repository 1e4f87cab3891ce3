/*
 * Holds an offset and page size for paged requests, defaulting to the start and ten items.
 */
package by.a1.common.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class PaginationParams(val offset: Int = 0, val limit: Int = DEFAULT_LIMIT) :
    Serializable, Parcelable {
    companion object {
        const val DEFAULT_LIMIT = 10
    }
}
