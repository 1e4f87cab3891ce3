/*
 * Lists the navigation actions that can be taken from the collection screen. Each factory forwards
 * its arguments unchanged to the function of the same name on NavigationGraphDirections and
 * returns the resulting NavDirections. The private constructor means the actions are reached only
 * through the companion object.
 */
package by.a1.smartphone.screens.collectionDetails

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

class CollectionFragmentDirections private constructor() {
  companion object {
    fun actionSubscriptionsAndPayments(): NavDirections = NavigationGraphDirections.actionSubscriptionsAndPayments()

    fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    /**
     * Opens another collection screen. The defaults match those of CollectionFragmentArgs, so an
     * omitted flag arrives as false and an omitted collection as null.
     */
    fun actionCollectionFragment(
      collectionId: String?,
      visibleBottomNavigation: Boolean = false,
      collection: CardCollection? = null,
    ): NavDirections = NavigationGraphDirections.actionCollectionFragment(
      collectionId = collectionId,
      visibleBottomNavigation = visibleBottomNavigation,
      collection = collection
    )

    /**
     * title and recommendationContext may be null. type, cardsContext and contentTypes must always
     * be given. The contentTypes array is passed on as the same reference, not as a copy.
     */
    fun actionCardsFragment(
      title: String?,
      type: CardsType,
      cardsContext: CardsContext,
      contentTypes: Array<ContentType>,
      visibleBottomNavigation: Boolean = false,
      isNavigationPage: Boolean = false,
      recommendationContext: String? = null,
    ): NavDirections = NavigationGraphDirections.actionCardsFragment(
      title = title,
      type = type,
      cardsContext = cardsContext,
      contentTypes = contentTypes,
      visibleBottomNavigation = visibleBottomNavigation,
      isNavigationPage = isNavigationPage,
      recommendationContext = recommendationContext
    )

    fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

    fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

    /**
     * Unlike the other factories, this name has no "action" prefix, matching the
     * NavigationGraphDirections function it calls.
     */
    fun toDeleteAccountDescriptionFragment(): NavDirections =
        NavigationGraphDirections.toDeleteAccountDescriptionFragment()
  }
}
