/*
 * Builds navigation requests that lead away from the page loader screen, each pairing a
 * destination action ID with a Bundle of arguments for the Navigation component. Five private data
 * classes cover the actions local to this screen, and each packs a page ID plus a navigation-page
 * flag under fixed keys. The companion's factory functions are the only way to create them, and
 * they hand them back as plain NavDirections. The remaining factories forward to
 * NavigationGraphDirections, so callers can reach graph-wide actions through this one object.
 */
package by.a1.smartphone.screens.pageloader

import android.os.Bundle
import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.smartphone.NavigationGraphDirections
import by.a1.smartphone.R

/**
 * The private constructor leaves the companion object as the sole entry point, so no instance of
 * this class is created.
 */
class PageLoaderFragmentDirections private constructor() {
    /**
     * Being a data class gives value equality, so two requests with the same page ID and flag
     * compare equal.
     */
    private data class ActionPageLoaderToProducts(
        val pageId: String? = null,
        val isNavigationPage: Boolean = false
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.actionPageLoaderToProducts

        /**
         * A new Bundle is built on every read of this property, so changing a returned Bundle does
         * not affect later reads.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A null pageId is still written under the key as a null value rather than being
                // left out.
                result.putString("pageId", this.pageId)
                // These string keys must match the argument names the destination screen expects.
                result.putBoolean("isNavigationPage", this.isNavigationPage)
                return result
            }
    }

    private data class ActionPageLoaderToSearchFragment(
        val pageId: String? = null,
        val isNavigationPage: Boolean = false
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.actionPageLoaderToSearchFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("pageId", this.pageId)
                result.putBoolean("isNavigationPage", this.isNavigationPage)
                return result
            }
    }

    /**
     * Unlike the products and search actions, pageId is non-null here, so this destination cannot
     * be requested without a page ID.
     */
    private data class ActionPageLoaderToSingleCollectionPage(
        val pageId: String,
        val isNavigationPage: Boolean = false
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.actionPageLoaderToSingleCollectionPage

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("pageId", this.pageId)
                result.putBoolean("isNavigationPage", this.isNavigationPage)
                return result
            }
    }

    private data class ActionPageLoaderToEpgPage(
        val pageId: String,
        val isNavigationPage: Boolean = false
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.actionPageLoaderToEpgPage

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("pageId", this.pageId)
                result.putBoolean("isNavigationPage", this.isNavigationPage)
                return result
            }
    }

    private data class ActionPageLoaderToBlocksPage(
        val pageId: String,
        val isNavigationPage: Boolean = false
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.actionPageLoaderToBlocksPage

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("pageId", this.pageId)
                result.putBoolean("isNavigationPage", this.isNavigationPage)
                return result
            }
    }

    /**
     * Each factory's defaults mirror those of the data class it builds. For example,
     * actionPageLoaderToEpgPage("id") yields arguments pageId="id" and isNavigationPage=false.
     */
    companion object {
        public fun actionPageLoaderToBlocksPage(
            pageId: String,
            isNavigationPage: Boolean = false
        ): NavDirections = ActionPageLoaderToBlocksPage(
            pageId,
            isNavigationPage
        )

        public fun actionPageLoaderToEpgPage(
            pageId: String,
            isNavigationPage: Boolean = false
        ): NavDirections = ActionPageLoaderToEpgPage(
            pageId,
            isNavigationPage
        )

        public fun actionPageLoaderToSingleCollectionPage(
            pageId: String,
            isNavigationPage: Boolean = false
        ): NavDirections = ActionPageLoaderToSingleCollectionPage(
            pageId,
            isNavigationPage
        )

        public fun actionPageLoaderToSearchFragment(
            pageId: String? = null,
            isNavigationPage: Boolean = false
        ): NavDirections = ActionPageLoaderToSearchFragment(
            pageId,
            isNavigationPage
        )

        public fun actionPageLoaderToProducts(
            pageId: String? = null,
            isNavigationPage: Boolean = false
        ): NavDirections = ActionPageLoaderToProducts(
            pageId,
            isNavigationPage
        )

        /**
         * These forwarders add no arguments of their own, and the request returned is whatever
         * NavigationGraphDirections builds.
         */
        public fun actionSubscriptionsAndPayments(): NavDirections =
            NavigationGraphDirections.actionSubscriptionsAndPayments()

        public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

        /**
         * The arguments and their defaults are passed through unchanged and in the same order.
         */
        public fun actionCollectionFragment(
            collectionId: String?,
            visibleBottomNavigation: Boolean = false,
            collection: CardCollection? = null
        ): NavDirections = NavigationGraphDirections.actionCollectionFragment(
            collectionId,
            visibleBottomNavigation,
            collection
        )

        /**
         * Only the last three parameters have defaults, so title, type, cardsContext and
         * contentTypes must be supplied on every call.
         */
        public fun actionCardsFragment(
            title: String?,
            type: CardsType,
            cardsContext: CardsContext,
            contentTypes: Array<ContentType>,
            visibleBottomNavigation: Boolean = false,
            isNavigationPage: Boolean = false,
            recommendationContext: String? = null
        ): NavDirections = NavigationGraphDirections.actionCardsFragment(
            title,
            type,
            cardsContext,
            contentTypes,
            visibleBottomNavigation,
            isNavigationPage,
            recommendationContext
        )

        public fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

        public fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

        public fun toDeleteAccountDescriptionFragment(): NavDirections =
            NavigationGraphDirections.toDeleteAccountDescriptionFragment()
    }
}
