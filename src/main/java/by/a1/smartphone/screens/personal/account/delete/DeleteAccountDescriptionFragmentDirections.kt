/*
 * Exposes factory functions for navigation actions reachable from the delete-account description
 * screen, through a companion object on a class that cannot be instantiated. Each function passes
 * its arguments unchanged to the same-named function of NavigationGraphDirections and returns that
 * NavDirections, ready for a NavController to navigate with.
 */
package by.a1.smartphone.screens.personal.account.delete

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

class DeleteAccountDescriptionFragmentDirections private constructor() {
    companion object {
        fun actionSubscriptionsAndPayments(): NavDirections {
            return NavigationGraphDirections.actionSubscriptionsAndPayments()
        }

        fun actionAccount(): NavDirections {
            return NavigationGraphDirections.actionAccount()
        }

        /**
         * Only collectionId must be given; visibleBottomNavigation defaults to false and
         * collection to null before they are forwarded.
         */
        fun actionCollectionFragment(collectionId: String?, visibleBottomNavigation: Boolean = false, collection: CardCollection? = null): NavDirections {
            return NavigationGraphDirections.actionCollectionFragment(collectionId, visibleBottomNavigation, collection)
        }

        /**
         * Title may be null, while type, cardsContext and contentTypes must be supplied; both
         * navigation flags default to false and recommendationContext to null.
         */
        fun actionCardsFragment(
            title: String?,
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: Array<ContentType>,
            visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false,
            recommendationContext: String? = null,
        ): NavDirections {
            return NavigationGraphDirections.actionCardsFragment(
                title,
                type,
                cardsContext,
                contentTypes,
                visibleBottomNavigation,
                isNavigationPage,
                recommendationContext,
            )
        }

        fun actionSignIn(): NavDirections {
            return NavigationGraphDirections.actionSignIn()
        }

        fun actionPopUpAuthFlow(): NavDirections {
            return NavigationGraphDirections.actionPopUpAuthFlow()
        }

        /**
         * Returns the graph's action that leads to this same description screen.
         */
        fun toDeleteAccountDescriptionFragment(): NavDirections {
            return NavigationGraphDirections.toDeleteAccountDescriptionFragment()
        }
    }
}
