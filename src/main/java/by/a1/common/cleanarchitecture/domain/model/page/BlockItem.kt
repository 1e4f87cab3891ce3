/*
 * Holds one block of a page as a Parcelable value with its id exposed through WithId; the card
 * collection, search filters, banner and both products are nullable and may be absent.
 */
package by.a1.common.cleanarchitecture.domain.model.page

import android.os.Parcelable
import by.a1.common.cleanarchitecture.domain.model.banners.CallToActionBanner
import by.a1.common.cleanarchitecture.domain.model.cardcollection.BlockCardCollectionItem
import by.a1.common.content.ContentType
import by.a1.common.content.filters.dto.CollectionFiltersGroupDto
import by.a1.common.features.difflist.WithId
import kotlinx.parcelize.Parcelize

/**
 * title is the only var, so it can be changed after creation, which also changes equals and
 * hashCode.
 */
@Parcelize
data class BlockItem(
    override val id: String,
    var title: String,
    val contentTypes: List<ContentType>,
    val type: PageBlock,
    val cardCollection: BlockCardCollectionItem?,
    val searchFilters: CollectionFiltersGroupDto?,
    val deeplink: String,
    val banner: CallToActionBanner?,
    val ottProduct: BlockProduct?,
    val iptvProduct: BlockProduct?
) : WithId, Parcelable
