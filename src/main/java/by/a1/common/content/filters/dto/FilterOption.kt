/*
 * Holds one filter option, passable as either Serializable or Parcelable.
 */
package by.a1.common.content.filters.dto

import android.os.Parcelable
import by.a1.common.features.difflist.WithId
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FilterOption(val name: String, val value: String) : Serializable, Parcelable, WithId {

    /**
     * The value serves as the id, so two options with equal values share one id.
     */
    override val id: String get() = value

}
