/*
 * Describes a card collection block with its identity, texts, update interval, layout settings and
 * nullable filters. Its id satisfies WithId, and @Parcelize makes the whole block Parcelable,
 * nested layout settings included.
 */
package by.a1.common.cleanarchitecture.domain.model.cardcollection

import android.os.Parcelable

import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.features.difflist.WithId

import kotlinx.parcelize.Parcelize

@Parcelize
data class BlockCardCollectionItem(
  override val id: String,
  val slug: String,
  val name: String,
  val description: String,
  val updateInterval: Int,
  val layoutSettings: CardLayoutSettingsItem,
  val filters: CollectionFiltersItem?
) : WithId, Parcelable
