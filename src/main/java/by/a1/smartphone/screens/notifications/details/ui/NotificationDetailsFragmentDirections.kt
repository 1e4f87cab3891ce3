/*
 * Lists the navigation actions that can be taken from the notification details screen. Each one
 * returns the matching graph-wide direction from NavigationGraphDirections unchanged, so these
 * routes behave the same as they do from any other screen. The private constructor leaves the
 * companion functions as the only entry points.
 */
package by.a1.smartphone.screens.notifications.details.ui

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

class NotificationDetailsFragmentDirections private constructor() {
  companion object {
    fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    /**
     * Only collectionId must be passed; the bottom navigation stays hidden and collection is null
     * unless the caller sets them.
     */
    fun actionCollectionFragment(
      collectionId: String?,
      visibleBottomNavigation: Boolean = false,
      collection: CardCollection? = null,
    ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
        visibleBottomNavigation, collection)

    /**
     * The title, type, context and content types are required. The three trailing options default
     * to false, false and null.
     */
    fun actionCardsFragment(
      title: String?,
      type: CardsType,
      cardsContext: CardsContext,
      contentTypes: Array<ContentType>,
      visibleBottomNavigation: Boolean = false,
      isNavigationPage: Boolean = false,
      recommendationContext: String? = null,
    ): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type, cardsContext,
        contentTypes, visibleBottomNavigation, isNavigationPage, recommendationContext)

    fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

    fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

    fun toDeleteAccountDescriptionFragment(): NavDirections =
        NavigationGraphDirections.toDeleteAccountDescriptionFragment()
  }
}
