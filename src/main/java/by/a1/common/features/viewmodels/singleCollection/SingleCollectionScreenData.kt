/*
 * Parcelable screen arguments: title and description default to null, while pageType must be
 * given.
 */
package by.a1.common.features.viewmodels.singleCollection

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class SingleCollectionScreenData(
    val title: String? = null,
    val description: String? = null,
    val pageType: CardsScreenTypes
) : Parcelable
