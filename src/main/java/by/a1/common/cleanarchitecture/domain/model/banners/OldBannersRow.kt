/*
 * Groups banners under one row id with nullable pagination, and is Parcelable so Android can pass
 * it between components.
 */
package by.a1.common.cleanarchitecture.domain.model.banners

import by.a1.common.api.meta.Pagination
import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Parcelize
data class OldBannersRow(
    val id: String,
    val items: List<OldBanner>,
    val pagination: Pagination?,
) : Parcelable
