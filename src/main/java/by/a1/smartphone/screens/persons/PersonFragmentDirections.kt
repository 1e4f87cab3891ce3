/*
 * Supplies the navigation actions a person screen can trigger. Each one forwards to the matching
 * global action in NavigationGraphDirections and returns that NavDirections unchanged. Nothing is
 * stored between calls, so the methods can be used in any order.
 */
package by.a1.smartphone.screens.persons

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

/**
 * The private constructor leaves the companion object as the only way to reach these actions.
 */
class PersonFragmentDirections private constructor() {

    companion object {

        fun actionSubscriptionsAndPayments(): NavDirections {
            return NavigationGraphDirections.actionSubscriptionsAndPayments()
        }

        fun actionAccount(): NavDirections {
            return NavigationGraphDirections.actionAccount()
        }

        /**
         * collectionId may be null. The bottom navigation stays hidden and no collection object is
         * passed unless the caller supplies them.
         */
        fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null
        ): NavDirections {
            return NavigationGraphDirections.actionCollectionFragment(
                collectionId,
                visibleBottomNavigation,
                collection
            )
        }

        fun actionCardsFragment(
            title: String?,
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: Array<ContentType>,
            visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false,
            recommendationContext: String? = null
        ): NavDirections {
            // Arguments are passed by position, so the two Boolean flags must keep this order.
            // Swapping them would still compile but would set the wrong flag.
            return NavigationGraphDirections.actionCardsFragment(
                title,
                type,
                cardsContext,
                contentTypes,
                visibleBottomNavigation,
                isNavigationPage,
                recommendationContext
            )
        }

        fun actionSignIn(): NavDirections {
            return NavigationGraphDirections.actionSignIn()
        }

        fun actionPopUpAuthFlow(): NavDirections {
            return NavigationGraphDirections.actionPopUpAuthFlow()
        }

        fun toDeleteAccountDescriptionFragment(): NavDirections {
            return NavigationGraphDirections.toDeleteAccountDescriptionFragment()
        }
    }
}
