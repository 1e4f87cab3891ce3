/*
 * Exposes navigation actions for the single-collection page, each a one-line delegation to
 * NavigationGraphDirections, so they reuse the graph's global actions. @CheckResult flags calls
 * whose returned NavDirections is dropped, since building directions does not navigate by itself.
 */
package by.a1.smartphone.screens.singleCollection

import androidx.annotation.CheckResult
import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections

/**
 * The private constructor leaves only the companion functions usable.
 */
class SingleCollectionPageFragmentDirections private constructor() {
    companion object {
        @CheckResult
        fun actionSubscriptionsAndPayments(): NavDirections =
            NavigationGraphDirections.actionSubscriptionsAndPayments()

        @CheckResult
        fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        /**
         * Unless given, bottom navigation stays hidden and no preloaded collection is passed;
         * collectionId may be null.
         */
        @CheckResult
        fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null
        ): NavDirections =
            NavigationGraphDirections.actionCollectionFragment(collectionId,
                visibleBottomNavigation, collection)

        /**
         * Arguments pass through in the same order; by default bottom navigation is hidden, the
         * target is not a navigation page and there is no recommendation context.
         */
        @CheckResult
        fun actionCardsFragment(
            title: String?,
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: Array<ContentType>,
            visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false,
            recommendationContext: String? = null
        ): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type,
            cardsContext,
            contentTypes, visibleBottomNavigation, isNavigationPage, recommendationContext)

        @CheckResult
        fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

        @CheckResult
        fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

        @CheckResult
        fun toDeleteAccountDescriptionFragment(): NavDirections =
            NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
