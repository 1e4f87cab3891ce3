/*
 * Lists the navigation actions reachable from the FAQ list. One action is specific to this screen:
 * it opens the answer screen for a given QuestionItem. All the others delegate to
 * NavigationGraphDirections. The answer action writes its bundle under "question", the same key
 * FaqAnswerFragmentArgs reads, so the two must stay in step.
 */
package by.a1.smartphone.screens.help.faq

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.faq.QuestionItem
import by.a1.smartphone.NavigationGraphDirections
import by.a1.smartphone.R
import java.io.Serializable

class FaqFragmentDirections private constructor() {
  /**
   * Kept private, so callers reach it only through actionFaqToFaqAnswer; being a data class, two
   * instances with equal questions compare equal.
   */
  private data class ActionFaqToFaqAnswer(
    val question: QuestionItem
  ) : NavDirections {
    /**
     * Binds these directions to the navigation graph action with this id.
     */
    override val actionId: Int = R.id.actionFaqToFaqAnswer

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(QuestionItem::class.java)) {
          result.putParcelable("question", this.question as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(QuestionItem::class.java)) {
          result.putSerializable("question", this.question as Serializable)
        } else {
          throw UnsupportedOperationException(QuestionItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    /**
     * Returns the private type as NavDirections, so only actionId and arguments are visible to
     * callers.
     */
    fun actionFaqToFaqAnswer(question: QuestionItem): NavDirections =
        ActionFaqToFaqAnswer(question)

    /**
     * This function and all the remaining ones match those in FaqAnswerFragmentDirections and only
     * forward to the graph-wide actions.
     */
    fun actionSubscriptionsAndPayments(): NavDirections =
        NavigationGraphDirections.actionSubscriptionsAndPayments()

    fun actionAccount(): NavDirections = NavigationGraphDirections.actionAccount()

    fun actionCollectionFragment(
      collectionId: String?,
      visibleBottomNavigation: Boolean = false,
      collection: CardCollection? = null
    ): NavDirections = NavigationGraphDirections.actionCollectionFragment(collectionId,
        visibleBottomNavigation, collection)

    fun actionCardsFragment(
      title: String?,
      type: CardsType,
      cardsContext: CardsContext,
      contentTypes: Array<ContentType>,
      visibleBottomNavigation: Boolean = false,
      isNavigationPage: Boolean = false,
      recommendationContext: String? = null
    ): NavDirections = NavigationGraphDirections.actionCardsFragment(title, type, cardsContext,
        contentTypes, visibleBottomNavigation, isNavigationPage, recommendationContext)

    fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()

    fun actionPopUpAuthFlow(): NavDirections = NavigationGraphDirections.actionPopUpAuthFlow()

    fun toDeleteAccountDescriptionFragment(): NavDirections =
        NavigationGraphDirections.toDeleteAccountDescriptionFragment()
  }
}
