/*
 * Describes a recommendation channel by its id, name, type, optional image, item limit and
 * collection, and is Parcelable.
 */
package by.a1.common.cleanarchitecture.domain.model.recommendations

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RecommendationChannelItem(
    val id: String,
    val name: String,
    val type: String,
    val imageUrl: String?,
    val itemsLimit: Int,
    val collectionId: String
) : Parcelable
