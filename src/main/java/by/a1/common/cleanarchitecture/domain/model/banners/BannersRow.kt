/*
 * Groups banners under a row id, with optional pagination, as one parcelable value.
 */
package by.a1.common.cleanarchitecture.domain.model.banners

import android.os.Parcelable
import by.a1.common.api.meta.Pagination
import kotlinx.parcelize.Parcelize

@Parcelize
data class BannersRow(
    val id: String,
    val items: List<Banner>,
    val pagination: Pagination?,
) : Parcelable
