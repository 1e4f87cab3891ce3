/*
 * Builds the navigation actions that lead away from the blocks page. Each factory in the companion
 * object returns a NavDirections that pairs a destination action id with a Bundle of arguments.
 * Three actions are private data classes here that pack their own fields under fixed string keys.
 * The rest hand off to NavigationGraphDirections. A caller passes the result to a NavController,
 * and the keys must match the argument names the receiving destination reads.
 */
package by.a1.smartphone.screens.blocks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.player.RelatedContentContext
import by.a1.smartphone.NavigationGraphDirections
import by.a1.smartphone.R
import java.io.Serializable

/**
 * The constructor is private, so the class is never instantiated and serves only as a holder for
 * the companion factories.
 */
class BlocksPageFragmentDirections private constructor() {
  /**
   * Being a data class, two instances with equal pageId and isNavigationPage compare equal and
   * share a hash code.
   */
  private data class ActionBlocksPageToBlocksPageFragment(
    public val pageId: String,
    public val isNavigationPage: Boolean = false
  ) : NavDirections {
    public override val actionId: Int = R.id.actionBlocksPageToBlocksPageFragment

    public override val arguments: Bundle
      get() {
        // A fresh Bundle is built on every read of arguments, so changing a returned Bundle does
        // not affect later reads.
        val result = Bundle()
        result.putString("pageId", this.pageId)
        result.putBoolean("isNavigationPage", this.isNavigationPage)
        return result
      }
  }

  private data class ActionMovieDetailsFragment(
    public val id: String,
    public val promoCodeItem: PromoCodeItem? = null,
    public val relatedContext: RelatedContentContext? = null,
    public val autoplay: Boolean = false
  ) : NavDirections {
    public override val actionId: Int = R.id.actionMovieDetailsFragment

    /**
     * The annotation silences the warning on casting the declared types to Parcelable or
     * Serializable, which the reflection checks below guard at runtime.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("id", this.id)
        // The Bundle method is chosen by the class of PromoCodeItem. If it implements Parcelable,
        // putParcelable is used; otherwise, if it is Serializable, putSerializable is used. If it
        // is neither, the key is left out of the Bundle entirely. A null promoCodeItem still
        // passes the check and is stored as a null value under the key.
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          result.putParcelable("promoCodeItem", this.promoCodeItem as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          result.putSerializable("promoCodeItem", this.promoCodeItem as Serializable?)
        }
        // RelatedContentContext goes through the same Parcelable-then-Serializable selection, so
        // the key is present only if the class implements one of the two interfaces.
        if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
          result.putParcelable("relatedContext", this.relatedContext as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
          result.putSerializable("relatedContext", this.relatedContext as Serializable?)
        }
        result.putBoolean("autoplay", this.autoplay)
        return result
      }
  }

  /**
   * Every field has a default, so the receiving screen can get any mix of contentIdentity, id and
   * episodeId, including all null.
   */
  private data class ActionSeriesDetailsFragment(
    public val contentIdentity: ContentIdentity? = null,
    public val id: String? = null,
    public val episodeId: String? = null,
    public val autoplay: Boolean = false,
    public val promoCodeItem: PromoCodeItem? = null
  ) : NavDirections {
    public override val actionId: Int = R.id.actionSeriesDetailsFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // ContentIdentity is handled the same way as PromoCodeItem: Parcelable wins over
        // Serializable, and the key is skipped if neither applies.
        if (Parcelable::class.java.isAssignableFrom(ContentIdentity::class.java)) {
          result.putParcelable("contentIdentity", this.contentIdentity as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ContentIdentity::class.java)) {
          result.putSerializable("contentIdentity", this.contentIdentity as Serializable?)
        }
        // putString accepts null, so a missing id or episodeId is written as a null entry rather
        // than omitted.
        result.putString("id", this.id)
        result.putString("episodeId", this.episodeId)
        result.putBoolean("autoplay", this.autoplay)
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          result.putParcelable("promoCodeItem", this.promoCodeItem as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          result.putSerializable("promoCodeItem", this.promoCodeItem as Serializable?)
        }
        return result
      }
  }

  public companion object {
    /**
     * Only id is required; the defaults give no promo code, no related context and autoplay off.
     */
    public fun actionMovieDetailsFragment(
      id: String,
      promoCodeItem: PromoCodeItem? = null,
      relatedContext: RelatedContentContext? = null,
      autoplay: Boolean = false
    ): NavDirections = ActionMovieDetailsFragment(id, promoCodeItem, relatedContext, autoplay)

    public fun actionBlocksPageToBlocksPageFragment(pageId: String,
        isNavigationPage: Boolean = false): NavDirections =
        ActionBlocksPageToBlocksPageFragment(pageId, isNavigationPage)

    public fun actionSeriesDetailsFragment(
      contentIdentity: ContentIdentity? = null,
      id: String? = null,
      episodeId: String? = null,
      autoplay: Boolean = false,
      promoCodeItem: PromoCodeItem? = null
    ): NavDirections = ActionSeriesDetailsFragment(contentIdentity, id, episodeId, autoplay,
        promoCodeItem)

    /**
     * This action and the ones below reuse the app-wide graph actions, so their action ids and
     * argument keys are defined in NavigationGraphDirections.
     */
    public fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    public fun actionCollectionFragment(
      collectionId: String?,
      visibleBottomNavigation: Boolean = false,
      collection: CardCollection? = null
    ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
        visibleBottomNavigation, collection)

    /**
     * The contentTypes array is passed through by reference to the graph action.
     */
    public fun actionCardsFragment(
      title: String?,
      type: CardsType,
      cardsContext: CardsContext,
      contentTypes: Array<ContentType>,
      visibleBottomNavigation: Boolean = false,
      isNavigationPage: Boolean = false,
      recommendationContext: String? = null
    ): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type, cardsContext,
        contentTypes, visibleBottomNavigation, isNavigationPage, recommendationContext)

    public fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

    public fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

    public fun toDeleteAccountDescriptionFragment(): NavDirections =
        NavigationGraphDirections.toDeleteAccountDescriptionFragment()
  }
}
