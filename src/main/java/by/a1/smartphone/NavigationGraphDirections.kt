/*
 * Supplies the Navigation component directions for actions of the main graph. Some actions carry
 * only a destination id, while the cards and collection actions pack their arguments into a Bundle
 * under fixed keys that the receiving destinations must read back by the same names. Every
 * directions class is private, so the companion factories are the only way to create them, and the
 * outer class cannot be instantiated.
 */
package by.a1.smartphone

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import java.io.Serializable

class NavigationGraphDirections private constructor() {
    /**
     * Arguments for the cards screen; type and cardsContext are required and are written either as
     * Parcelable or as Serializable, depending on what their classes implement.
     */
    private data class ActionCardsFragment(
            val title: String?,
            val type: CardsType,
            val cardsContext: CardsContext,
            val contentTypes: Array<ContentType>,
            val visibleBottomNavigation: Boolean = false,
            val isNavigationPage: Boolean = false,
            val recommendationContext: String? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.actionCardsFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("title", this.title)
            result.putBoolean("visibleBottomNavigation", this.visibleBottomNavigation)
            result.putBoolean("isNavigationPage", this.isNavigationPage)
            // The test looks at the declared class, not the instance, so every call takes the same
            // branch; an enum that is not Parcelable is Serializable and lands in the second
            // branch.
            if (Parcelable::class.java.isAssignableFrom(CardsType::class.java)) {
                result.putParcelable("type", this.type as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(CardsType::class.java)) {
                result.putSerializable("type", this.type as Serializable)
            } else {
                // Reached only if CardsType implements neither interface; the exception is then
                // thrown each time arguments is read.
                throw UnsupportedOperationException(CardsType::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }

            if (Parcelable::class.java.isAssignableFrom(CardsContext::class.java)) {
                result.putParcelable("cardsContext", this.cardsContext as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(CardsContext::class.java)) {
                result.putSerializable("cardsContext", this.cardsContext as Serializable)
            } else {
                throw UnsupportedOperationException(CardsContext::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }

            // This key is snake_case, unlike the camelCase keys around it, so the receiving side
            // must read exactly content_types.
            result.putParcelableArray("content_types", this.contentTypes)
            result.putString("recommendationContext", this.recommendationContext)

            return result
        }
    }

    /**
     * Arguments for the collection screen; the collection itself is optional and defaults to null.
     */
    private data class ActionCollectionFragment(
            val collectionId: String?,
            val visibleBottomNavigation: Boolean = false,
            val collection: CardCollection? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.actionCollectionFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("collectionId", this.collectionId)
            result.putBoolean("visibleBottomNavigation", this.visibleBottomNavigation)
            // Unlike ActionCardsFragment there is no throwing branch: if CardCollection implements
            // neither interface, the collection key is simply left out.
            if (Parcelable::class.java.isAssignableFrom(CardCollection::class.java)) {
                // The nullable cast lets a null collection through, so it is still written as a
                // null value under the key.
                result.putParcelable("collection", this.collection as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(CardCollection::class.java)) {
                result.putSerializable("collection", this.collection as Serializable?)
            }
            return result
        }
    }

    companion object {
        /**
         * ActionOnlyNavDirections carries only the action id and an empty Bundle, so this and the
         * other ActionOnlyNavDirections factories below pass no arguments.
         */
        fun actionSubscriptionsAndPayments(): NavDirections =
                ActionOnlyNavDirections(R.id.actionSubscriptionsAndPayments)

        fun actionAccount(): NavDirections =
                ActionOnlyNavDirections(R.id.actionAccount)

        fun actionCollectionFragment(
                collectionId: String?,
                visibleBottomNavigation: Boolean = false,
                collection: CardCollection? = null
        ): NavDirections =
                ActionCollectionFragment(collectionId, visibleBottomNavigation, collection)

        /**
         * Defaults here mirror the data class defaults, so omitted flags become false and the
         * recommendation context null.
         */
        fun actionCardsFragment(
                title: String?,
                type: CardsType,
                cardsContext: CardsContext,
                contentTypes: Array<ContentType>,
                visibleBottomNavigation: Boolean = false,
                isNavigationPage: Boolean = false,
                recommendationContext: String? = null
        ): NavDirections = ActionCardsFragment(title, type, cardsContext, contentTypes,
                visibleBottomNavigation, isNavigationPage, recommendationContext)

        fun actionSignIn(): NavDirections = ActionOnlyNavDirections(R.id.actionSignIn)

        fun actionPopUpAuthFlow(): NavDirections = ActionOnlyNavDirections(R.id.actionPopUpAuthFlow)

        fun toDeleteAccountDescriptionFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.toDeleteAccountDescriptionFragment)
    }
}
