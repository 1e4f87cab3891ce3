/*
 * Groups call-to-action banners under one row id as a parcelable value.
 */
package by.a1.common.cleanarchitecture.domain.model.banners

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CallToActionBannersRow(
    val id: String,
    val items: List<CallToActionBanner>,
) : Parcelable
