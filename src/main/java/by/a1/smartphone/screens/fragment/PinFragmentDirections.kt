/*
 * Gives the PIN screen the navigation actions declared on the shared navigation graph. Each
 * function only forwards its arguments unchanged to the NavigationGraphDirections function of the
 * same name and returns the NavDirections it builds. The private constructor leaves the companion
 * functions as the only way in.
 */
package by.a1.smartphone.screens.fragment

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

class PinFragmentDirections private constructor() {
  companion object {
    fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    /**
     * collectionId may be null; visibleBottomNavigation defaults to false and collection to null,
     * and both are passed on as given.
     */
    fun actionCollectionFragment(
      collectionId: String?,
      visibleBottomNavigation: Boolean = false,
      collection: CardCollection? = null,
    ): NavDirections =
        NavigationGraphDirections.actionCollectionFragment(collectionId, visibleBottomNavigation,
        collection)

    /**
     * title and recommendationContext may be null, and both flags default to false; every argument
     * is passed on in the same order.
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
