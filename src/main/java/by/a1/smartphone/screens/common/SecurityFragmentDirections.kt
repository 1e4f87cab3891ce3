/*
 * Builds the navigation directions used to leave the security screen. Only the pin route is built
 * here. A private data class holds the pin target, the result code and the title, and packs them
 * into a Bundle each time its arguments are read. Every other factory hands off to
 * NavigationGraphDirections, so shared graph actions can also be reached from this screen.
 */
package by.a1.smartphone.screens.common

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.security.pin.PinTarget
import by.a1.smartphone.NavigationGraphDirections
import by.a1.smartphone.R
import java.io.Serializable

/**
 * The constructor is private, so the class is never created; callers use only the companion
 * factories.
 */
class SecurityFragmentDirections private constructor() {
  /**
   * As a data class, two instances are equal when their target, result code and title match.
   */
  private data class ActionSecurityToPin(
    public val target: PinTarget,
    public val resultCode: String? = null,
    public val title: String? = null,
  ) : NavDirections {
    public override val actionId: Int = R.id.actionSecurityToPin

    @Suppress("CHECKRESULT")
    public override val arguments: Bundle get() {
      val result = Bundle()
      // Parcelable is checked before Serializable, so a PinTarget that is both is stored with
      // putParcelable. If it is neither, the exception is thrown when arguments are read, not when
      // the directions are created.
      if (Parcelable::class.java.isAssignableFrom(PinTarget::class.java)) {
        result.putParcelable("target", this.target as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(PinTarget::class.java)) {
        result.putSerializable("target", this.target as Serializable)
      } else {
        throw UnsupportedOperationException(PinTarget::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // A null result code or title is still written under its key as a null value rather than
      // left out.
      result.putString("resultCode", this.resultCode)
      result.putString("title", this.title)
      return result
    }
  }

  public companion object {
    @JvmOverloads
    public fun actionSecurityToPin(
      target: PinTarget,
      resultCode: String? = null,
      title: String? = null,
    ): NavDirections = ActionSecurityToPin(target, resultCode, title)

    public fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    @JvmOverloads
    public fun actionCollectionFragment(
      collectionId: String?,
      visibleBottomNavigation: Boolean = false,
      collection: CardCollection? = null,
    ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
        visibleBottomNavigation, collection)

    @JvmOverloads
    public fun actionCardsFragment(
      title: String?,
      type: CardsType,
      cardsContext: CardsContext,
      contentTypes: Array<ContentType>,
      visibleBottomNavigation: Boolean = false,
      isNavigationPage: Boolean = false,
      recommendationContext: String? = null,
    ): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type, cardsContext,
        contentTypes, visibleBottomNavigation, isNavigationPage, recommendationContext)

    public fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

    public fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

    public fun toDeleteAccountDescriptionFragment(): NavDirections =
        NavigationGraphDirections.toDeleteAccountDescriptionFragment()
  }
}
