/*
 * Gives the stories screen its navigation actions by forwarding each call, with its arguments
 * unchanged, to the matching global action in NavigationGraphDirections. The class holds no state.
 */
package by.a1.smartphone.screens.stories

import androidx.navigation.NavDirections

import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

/**
 * The private constructor and companion-only members mean these actions are called on the class
 * itself, never on an instance.
 */
class StoriesFragmentDirections private constructor() {
    companion object {
        fun actionSubscriptionsAndPayments(): NavDirections = NavigationGraphDirections.actionSubscriptionsAndPayments()

        fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        /**
         * Only collectionId must be given. visibleBottomNavigation defaults to false and
         * collection defaults to null unless the caller supplies them.
         */
        fun actionCollectionFragment(collectionId: String?, visibleBottomNavigation: Boolean = false, collection: CardCollection? = null): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId, visibleBottomNavigation, collection)

        fun actionCardsFragment(title: String?, type: CardsType, cardsContext: CardsContext, contentTypes: Array<ContentType>, visibleBottomNavigation: Boolean = false, isNavigationPage: Boolean = false, recommendationContext: String? = null): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type, cardsContext, contentTypes, visibleBottomNavigation, isNavigationPage, recommendationContext)

        fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

        fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

        fun toDeleteAccountDescriptionFragment(): NavDirections = NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
