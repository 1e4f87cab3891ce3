/*
 * Builds the navigation actions reachable from an empty fragment. Each companion function passes
 * its arguments unchanged, in the same order, to the function of the same name in
 * NavigationGraphDirections and returns its NavDirections. The private constructor leaves the
 * companion as the only way in.
 */
package by.a1.smartphone.screens

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

// Navigation actions available from EmptyFragment, delegating to NavigationGraphDirections.
class EmptyFragmentDirections private constructor() {
  companion object {

    fun actionSubscriptionsAndPayments(): NavDirections = NavigationGraphDirections.
        actionSubscriptionsAndPayments()

    fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    /**
     * Only collectionId must be given. Bottom navigation stays hidden and no collection object is
     * passed unless the caller supplies them.
     */
    fun actionCollectionFragment(
        collectionId: String?,
        visibleBottomNavigation: Boolean = false,
        collection: CardCollection? = null,
    ): NavDirections = NavigationGraphDirections.actionCollectionFragment(
        collectionId,
        visibleBottomNavigation,
        collection
    )

    /**
     * Title, type, context and content types are required. Both navigation flags default to false
     * and recommendationContext to null.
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
        title,
        type,
        cardsContext,
        contentTypes,
        visibleBottomNavigation,
        isNavigationPage,
        recommendationContext
    )

    fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

    fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

    fun toDeleteAccountDescriptionFragment(): NavDirections =
        NavigationGraphDirections.toDeleteAccountDescriptionFragment()
  }
}
