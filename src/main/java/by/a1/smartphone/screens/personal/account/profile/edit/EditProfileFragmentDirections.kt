/*
 * Lists the navigation actions available from the profile-edit screen. One action leads to the PIN
 * screen and is built locally; the others are shared actions delegated to
 * NavigationGraphDirections. The PIN action is a data class with actionId
 * R.id.actionProfileEditToPin, and its arguments Bundle is rebuilt from target, resultCode and
 * title each time it is read.
 */
package by.a1.smartphone.screens.personal.account.profile.edit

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

public class EditProfileFragmentDirections private constructor() {
  /**
   * Because this is a data class, two instances with the same target, resultCode and title compare
   * equal.
   */
  private data class ActionProfileEditToPin(
    public val target: PinTarget,
    public val resultCode: String? = null,
    public val title: String? = null,
  ) : NavDirections {
    public override val actionId: Int = R.id.actionProfileEditToPin

    public override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // target is required and non-null, so it is written according to its runtime type. An
        // unsupported PinTarget type throws here, when arguments is read, rather than when the
        // action is created.
        if (Parcelable::class.java.isAssignableFrom(PinTarget::class.java)) {
          result.putParcelable("target", this.target as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PinTarget::class.java)) {
          result.putSerializable("target", this.target as Serializable)
        } else {
          throw UnsupportedOperationException(PinTarget::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A null resultCode or title is still put under its key, so the receiving screen sees the
        // key present with a null value.
        result.putString("resultCode", this.resultCode)
        result.putString("title", this.title)
        return result
      }
  }

  public companion object {
    /**
     * Only this factory creates ActionProfileEditToPin, since the class is private, and callers
     * receive it typed only as NavDirections.
     */
    public fun actionProfileEditToPin(
      target: PinTarget,
      resultCode: String? = null,
      title: String? = null,
    ): NavDirections = ActionProfileEditToPin(target, resultCode, title)

    /**
     * The remaining actions match those of the profile-creation screen and forward their arguments
     * unchanged.
     */
    public fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    public fun actionCollectionFragment(
      collectionId: String?,
      visibleBottomNavigation: Boolean = false,
      collection: CardCollection? = null,
    ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
        visibleBottomNavigation, collection)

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
