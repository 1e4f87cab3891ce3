/*
 * Describes one content card as a flat value: titles, deeplink, resource ids, image URLs in three
 * aspect ratios, ratings, age rating and playback progress. Nullable fields such as duration, the
 * image URLs and progress may be absent for a given card.
 */
package by.a1.common.cleanarchitecture.domain.model.card

import android.os.Parcelable
import androidx.compose.runtime.Immutable
import by.a1.common.cleanarchitecture.domain.model.rating.RatingItem
import by.a1.common.cleanarchitecture.domain.model.rating.RatingsInfo
import by.a1.common.content.ContentIdentity
import by.a1.common.content.Progress
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.features.difflist.WithId
import kotlinx.parcelize.Parcelize

/**
 * Immutable tells Compose that an instance does not change, so it can skip recomposing for an
 * equal card. The id property overrides the one required by WithId.
 */
@Immutable
@Parcelize
data class CardItem(
    override val id: String,
    val layoutType: CardLayoutType,
    val collectionId: String?,
    val title: String,
    val subtitle: String,
    val resourceName: String,
    val resourceId: String,
    val contentIdentity: ContentIdentity,
    val deeplink: String,
    val modificationType: ModificationCardItemType,
    val mutable: Boolean,
    val duration: Long?,
    val genres: String,
    val cardIconUrl: String?,
    val studioIconUrl: String?,
    val image1By1Url: String?,
    val image2By3Url: String?,
    val image16By9Url: String?,
    val ageRating: String,
    val currentRatingInfo: RatingsInfo?,
    val allRatings: RatingItem,
    val imageUpdateIntervalSec: Int?,
    val progress: Progress?,
) : Parcelable, WithId
