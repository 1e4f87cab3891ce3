/*
 * Lists the navigation targets reachable from the developer mode screen as NavDirections values.
 * Every factory delegates to NavigationGraphDirections with its arguments passed through in order.
 * So this screen offers only the graph-wide actions and, unlike the about screen, has no action of
 * its own.
 */
package by.a1.smartphone.screens.help.devmode

import androidx.navigation.NavDirections

import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

public class DeveloperModeFragmentDirections private constructor() {
  public companion object {
    public fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    /**
     * Callers must give collectionId; unless stated, the bottom navigation stays hidden and no
     * collection is passed.
     */
    public fun actionCollectionFragment(
      collectionId: String?,
      visibleBottomNavigation: Boolean = false,
      collection: CardCollection? = null,
    ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
        visibleBottomNavigation, collection)

    /**
     * Title may be null, but type, context and content types must be given; the rest default to
     * false, false and null.
     */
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
