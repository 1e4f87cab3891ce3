/*
 * Builds the navigation targets reachable from the about screen as NavDirections values for a
 * NavController. The developer mode action is made here as an action id with no arguments. Every
 * other factory passes its arguments unchanged, in order, to NavigationGraphDirections, so those
 * targets match the graph-wide actions.
 */
package by.a1.smartphone.screens.help.about

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections
import by.a1.smartphone.R

/**
 * Holds only companion factories; the private constructor keeps callers from creating an instance.
 */
public class AboutFragmentDirections private constructor() {
  public companion object {
    public fun actionDeveloperModeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionDeveloperModeFragment)

    public fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    /**
     * Only collectionId must be given; if left out, the bottom navigation stays hidden and no
     * collection is passed.
     */
    public fun actionCollectionFragment(
      collectionId: String?,
      visibleBottomNavigation: Boolean = false,
      collection: CardCollection? = null,
    ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
        visibleBottomNavigation, collection)

    /**
     * The optional arguments default to false, false and null before being passed on in the same
     * order.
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
