/*
 * Lists the navigation actions reachable from the change-password screen. Each function builds its
 * NavDirections by delegating to NavigationGraphDirections, so all of them are actions of the
 * shared navigation graph rather than of this screen. The private constructor means callers use
 * only the companion functions.
 */
package by.a1.smartphone.screens.personal.changepassword

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

@Suppress("ClassName")
class ChangePasswordFragmentDirections private constructor() {
  companion object {
    public fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    /**
     * Passes all three arguments through unchanged; by default the bottom navigation stays hidden
     * and no collection object is supplied, leaving only the nullable id.
     */
    public fun actionCollectionFragment(
      collectionId: String?,
      visibleBottomNavigation: Boolean = false,
      collection: CardCollection? = null,
    ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
        visibleBottomNavigation, collection)

    /**
     * Every argument is forwarded in the same order. Only title and recommendationContext are
     * nullable, and the two visibility flags default to false.
     */
    public fun actionCardsFragment(
      title: String?,
      type: CardsType,
      cardsContext: CardsContext,
      contentTypes: Array<ContentType>,
      visibleBottomNavigation: Boolean = false,
      isNavigationPage: Boolean = false,
      recommendationContext: String? = null,
    ): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type,
        cardsContext, contentTypes, visibleBottomNavigation, isNavigationPage,
        recommendationContext)

    public fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

    public fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

    public fun toDeleteAccountDescriptionFragment(): NavDirections =
        NavigationGraphDirections.toDeleteAccountDescriptionFragment()
  }
}
