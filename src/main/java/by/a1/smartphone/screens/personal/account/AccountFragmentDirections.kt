/*
 * Creates the navigation directions for each action that leaves the account screen. Most companion
 * factories return an ActionOnlyNavDirections that carries only an action id. The edit-profile and
 * downloads actions return private data classes that build their argument Bundle each time it is
 * read. The last group of factories hands off to NavigationGraphDirections for graph-wide actions.
 * The private constructor means callers only use the companion functions.
 */
package by.a1.smartphone.screens.personal.account

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.users.profiles.items.ProfileItem
import by.a1.smartphone.NavigationGraphDirections
import by.a1.smartphone.R
import java.io.Serializable

class AccountFragmentDirections private constructor() {
  /**
   * As a data class, two instances with equal profile values compare equal, and the arguments
   * Bundle is built from that field on each read.
   */
  private data class ActionAccountToEditProfile(
    val profile: ProfileItem? = null
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.actionAccountToEditProfile

    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // The storage method is chosen at runtime by checking which interface ProfileItem
        // implements, and Parcelable is tried first. If ProfileItem is neither Parcelable nor
        // Serializable, the Bundle stays empty and has no "profile" key. A null profile still
        // writes the "profile" key with a null value.
        if (Parcelable::class.java.isAssignableFrom(ProfileItem::class.java)) {
          result.putParcelable("profile", this.profile as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ProfileItem::class.java)) {
          result.putSerializable("profile", this.profile as Serializable?)
        }
        return result
      }
  }

  private data class ActionAccountToDownloads(
    val isNavigationPage: Boolean = false,
    val visibleBottomNavigation: Boolean = true
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.actionAccountToDownloads

    /**
     * Both keys are always written. For example, actionAccountToDownloads() with no arguments
     * gives isNavigationPage=false and visibleBottomNavigation=true.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("isNavigationPage", this.isNavigationPage)
        result.putBoolean("visibleBottomNavigation", this.visibleBottomNavigation)
        return result
      }
  }

  companion object {
    /**
     * Action-only directions carry the action id with no arguments, so the destination receives
     * nothing from this side.
     */
    public fun actionAccountToEditAccount(): NavDirections =
        ActionOnlyNavDirections(R.id.actionAccountToEditAccount)

    public fun actionAccountToEditProfile(profile: ProfileItem? = null): NavDirections =
        ActionAccountToEditProfile(profile)

    public fun actionAccountToCreateProfile(): NavDirections =
        ActionOnlyNavDirections(R.id.actionAccountToCreateProfile)

    public fun actionAccountToSecurity(): NavDirections =
        ActionOnlyNavDirections(R.id.actionAccountToSecurity)

    public fun actionAccountToChangePassword(): NavDirections =
        ActionOnlyNavDirections(R.id.actionAccountToChangePassword)

    public fun actionAccountToPromocode(): NavDirections =
        ActionOnlyNavDirections(R.id.actionAccountToPromocode)

    public fun actionAccountToSettings(): NavDirections =
        ActionOnlyNavDirections(R.id.actionAccountToSettings)

    public fun actionAccountToFaq(): NavDirections =
        ActionOnlyNavDirections(R.id.actionAccountToFaq)

    public fun actionAccountToAbout(): NavDirections =
        ActionOnlyNavDirections(R.id.actionAccountToAbout)

    public fun actionAccountToFeedback(): NavDirections =
        ActionOnlyNavDirections(R.id.actionAccountToFeedback)

    public fun actionAccountToSubscriptionsAndPayments(): NavDirections =
        ActionOnlyNavDirections(R.id.actionAccountToSubscriptionsAndPayments)

    /**
     * These defaults match the data class defaults, so calling it with no arguments shows the
     * bottom navigation bar.
     */
    public fun actionAccountToDownloads(isNavigationPage: Boolean = false, visibleBottomNavigation:
        Boolean = true): NavDirections = ActionAccountToDownloads(isNavigationPage,
        visibleBottomNavigation)

    public fun actionAccountToDevices(): NavDirections =
        ActionOnlyNavDirections(R.id.actionAccountToDevices)

    public fun actionAccountToPaymentCards(): NavDirections =
        ActionOnlyNavDirections(R.id.actionAccountToPaymentCards)

    public fun actionAccountToViewSummary(): NavDirections =
        ActionOnlyNavDirections(R.id.actionAccountToViewSummary)

    /**
     * The functions from here on pass straight through to NavigationGraphDirections, so their
     * action ids and argument packing come from there, not from this class.
     */
    public fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    public fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    /**
     * Unlike the downloads action, visibleBottomNavigation defaults to false here. The bottom bar
     * is hidden unless the caller asks for it.
     */
    public fun actionCollectionFragment(
      collectionId: String?,
      visibleBottomNavigation: Boolean = false,
      collection: CardCollection? = null
    ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
        visibleBottomNavigation, collection)

    /**
     * The title and recommendationContext may be null, but type, cardsContext and contentTypes
     * must always be supplied because they have no defaults.
     */
    public fun actionCardsFragment(
      title: String?,
      type: CardsType,
      cardsContext: CardsContext,
      contentTypes: Array<ContentType>,
      visibleBottomNavigation: Boolean = false,
      isNavigationPage: Boolean = false,
      recommendationContext: String? = null
    ): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type, cardsContext,
        contentTypes, visibleBottomNavigation, isNavigationPage, recommendationContext)

    public fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

    public fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

    public fun toDeleteAccountDescriptionFragment(): NavDirections =
        NavigationGraphDirections.toDeleteAccountDescriptionFragment()
  }
}
