/*
 * Lists the navigation actions available from the cards screen. Each one forwards its arguments to
 * the function of the same name on NavigationGraphDirections and returns that NavDirections
 * unchanged. The private constructor leaves the companion object as the only way to reach these
 * functions. actionCardsFragment takes the same parameters and defaults as CardsFragmentArgs, so
 * one cards screen can open another.
 */
package by.a1.smartphone.screens.cards

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

public class CardsFragmentDirections private constructor() {
  public companion object {
    public fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    /**
     * collectionId is nullable and forwarded unchecked; visibleBottomNavigation defaults to false
     * and collection to null before being passed on.
     */
    public fun actionCollectionFragment(
      collectionId: String?,
      visibleBottomNavigation: Boolean = false,
      collection: CardCollection? = null,
    ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
        visibleBottomNavigation, collection)

    public fun actionCardsFragment(
      title: String?,
      type: CardsType,
      cardsContext: CardsContext,
      contentTypes: Array<ContentType>,
      visibleBottomNavigation: Boolean = false,
      isNavigationPage: Boolean = false,
      recommendationContext: String? = null,
    ): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type, cardsContext,
        contentTypes, visibleBottomNavigation, isNavigationPage, recommendationContext)

    public fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

    public fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

    public fun toDeleteAccountDescriptionFragment(): NavDirections =
        NavigationGraphDirections.toDeleteAccountDescriptionFragment()
  }
}
