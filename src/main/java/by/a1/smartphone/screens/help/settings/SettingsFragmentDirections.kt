/*
 * Navigation actions offered from the settings screen, each forwarding to
 * NavigationGraphDirections with its arguments passed unchanged and in the same order. The private
 * constructor means callers only use the companion functions, which return NavDirections for a
 * NavController to navigate with. Default values are applied here, so callers can omit the
 * optional arguments.
 */
package by.a1.smartphone.screens.help.settings

import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

class SettingsFragmentDirections private constructor() {
    companion object {
        fun actionSubscriptionsAndPayments(): NavDirections =
            NavigationGraphDirections.actionSubscriptionsAndPayments()

        fun actionAccount(): NavDirections =
            NavigationGraphDirections.actionAccount()

        /**
         * Both collectionId and collection may be null; by default the bottom navigation is hidden
         * and no preloaded collection is passed.
         */
        fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null,
        ): NavDirections =
            NavigationGraphDirections.actionCollectionFragment(
                collectionId,
                visibleBottomNavigation,
                collection
            )

        /**
         * Only title, type, cardsContext and contentTypes are required; the two flags default to
         * false and recommendationContext to null.
         */
        fun actionCardsFragment(
            title: String?,
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: Array<ContentType>,
            visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false,
            recommendationContext: String? = null,
        ): NavDirections =
            NavigationGraphDirections.actionCardsFragment(
                title,
                type,
                cardsContext,
                contentTypes,
                visibleBottomNavigation,
                isNavigationPage,
                recommendationContext,
            )

        fun actionSignIn(): NavDirections =
            NavigationGraphDirections.actionSignIn()

        fun actionPopUpAuthFlow(): NavDirections =
            NavigationGraphDirections.actionPopUpAuthFlow()

        fun toDeleteAccountDescriptionFragment(): NavDirections =
            NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
