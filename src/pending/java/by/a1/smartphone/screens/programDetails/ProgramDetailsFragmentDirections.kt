package by.a1.smartphone.screens.programDetails

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

/**
 * Holds no state. Each function forwards to the graph-wide action of the same name, so this screen
 * reuses the global navigation actions.
 */
class ProgramDetailsFragmentDirections private constructor() {
  companion object {
    public fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    public fun actionCollectionFragment(
      collectionId: String?,
      visibleBottomNavigation: Boolean = false,
      collection: CardCollection? = null,
    ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
        visibleBottomNavigation, collection)

    /**
     * Only title, type, cardsContext and contentTypes must be given. The flags default to false
     * and recommendationContext to null.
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
