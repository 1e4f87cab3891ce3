/*
 * Lists the navigation actions that can be taken from the channel details screen. Each function
 * returns the NavDirections from the NavigationGraphDirections function of the same name and
 * passes its arguments through unchanged. The private constructor leaves the companion functions
 * as the only way to use it.
 */
package by.a1.smartphone.screens.channelDetails

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

class ChannelDetailsFragmentDirections private constructor() {
  public companion object {
    public fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    public
        /**
         * collectionId may be null. When omitted, visibleBottomNavigation defaults to false and
         * collection to null.
         */
        fun actionCollectionFragment(collectionId: String?, visibleBottomNavigation: Boolean = false, collection: CardCollection? = null): NavDirections =
        NavigationGraphDirections.actionCollectionFragment(collectionId, visibleBottomNavigation, collection)

    public
        /**
         * type, cardsContext and contentTypes are required. Omitted trailing arguments default to
         * false, false and null, in the same order they are forwarded.
         */
        fun actionCardsFragment(title: String?, type: CardsType, cardsContext: CardsContext, contentTypes: Array<ContentType>, visibleBottomNavigation: Boolean = false, isNavigationPage: Boolean = false, recommendationContext: String? = null): NavDirections =
        NavigationGraphDirections.actionCardsFragment(title, type, cardsContext, contentTypes,
            visibleBottomNavigation, isNavigationPage, recommendationContext)

    public fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

    public fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

    public
        fun toDeleteAccountDescriptionFragment(): NavDirections = NavigationGraphDirections.toDeleteAccountDescriptionFragment()
  }
}
