/*
 * Builds the navigation actions available from the notifications screen. Only the
 * notification-details action is defined here. It turns its optional data into a Bundle argument
 * when the arguments are read. Every other factory forwards its parameters unchanged to
 * NavigationGraphDirections, so those actions come from the shared graph.
 */
package by.a1.smartphone.screens.notifications.ui

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import by.a1.common.cleanarchitecture.domain.model.notification.NotificationDetailsData
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections
import by.a1.smartphone.R

import java.io.Serializable

/**
 * The private constructor blocks instances, so callers reach these actions only through the
 * companion functions.
 */
class NotificationsFragmentDirections private constructor() {
  /**
   * Being a data class, two actions with equal notificationDetailsData compare equal.
   */
  private data class ActionNotificationDetails(
    public val notificationDetailsData: NotificationDetailsData? = null,
  ) : NavDirections {
    override public val actionId: Int = R.id.actionNotificationDetails

    /**
     * A fresh Bundle is built on every read, so later reads reflect the current field value.
     */
    override public val arguments: Bundle
      get() {
        val result = Bundle()
        // The check is on the declared class, not the value. A null notificationDetailsData is
        // still written under the key as null.
        if (Parcelable::class.java.isAssignableFrom(NotificationDetailsData::class.java)) {
          result.putParcelable("notificationDetailsData",
              this.notificationDetailsData as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(NotificationDetailsData::class.java)) {
          // If NotificationDetailsData is neither Parcelable nor Serializable, both branches are
          // skipped and the Bundle stays empty.
          result.putSerializable("notificationDetailsData",
              this.notificationDetailsData as Serializable?)
        }
        return result
      }
  }

  public companion object {
    /**
     * Calling this with no argument produces an action whose Bundle carries null for
     * notificationDetailsData.
     */
    public fun actionNotificationDetails(notificationDetailsData: NotificationDetailsData? =
        null): NavDirections = ActionNotificationDetails(notificationDetailsData)

    public fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    /**
     * Defaults hide the bottom navigation and pass no preloaded collection. Only collectionId is
     * needed.
     */
    public fun actionCollectionFragment(
      collectionId: String?,
      visibleBottomNavigation: Boolean = false,
      collection: CardCollection? = null,
    ): NavDirections = NavigationGraphDirections.actionCollectionFragment(
        collectionId,
        visibleBottomNavigation,
        collection
    )

    /**
     * type, cardsContext and contentTypes have no defaults. The other flags default to false and
     * recommendationContext to null.
     */
    public fun actionCardsFragment(
      title: String?,
      type: CardsType,
      cardsContext: CardsContext,
      contentTypes: Array<ContentType>,
      visibleBottomNavigation: Boolean = false,
      isNavigationPage: Boolean = false,
      recommendationContext: String? = null,
    ): NavDirections = NavigationGraphDirections.actionCardsFragment(
        title,
        type,
        cardsContext,
        contentTypes,
        visibleBottomNavigation,
        isNavigationPage,
        recommendationContext
    )

    public fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

    public fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

    public fun toDeleteAccountDescriptionFragment(): NavDirections =
        NavigationGraphDirections.toDeleteAccountDescriptionFragment()
  }
}
