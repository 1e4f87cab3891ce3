/*
 * Layout settings for a card collection, a layout type plus a flag to disable text, identified
 * through WithId and Parcelable via @Parcelize.
 */
package by.a1.common.cleanarchitecture.domain.model.cardcollection

import android.os.Parcelable

import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.features.difflist.WithId

import kotlinx.parcelize.Parcelize

@Parcelize
data class CardLayoutSettingsItem(
  override val id: String,
  val layout: CardLayoutType,
  val disableText: Boolean
) : WithId, Parcelable
