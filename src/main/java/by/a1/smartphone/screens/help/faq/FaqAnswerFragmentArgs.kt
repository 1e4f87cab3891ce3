/*
 * Carries the one required QuestionItem argument of the FAQ answer screen and moves it in and out
 * of a Bundle or a SavedStateHandle under the key "question". toBundle and toSavedStateHandle
 * write the value, and fromBundle and fromSavedStateHandle read it back. Every path checks at
 * runtime whether QuestionItem is Parcelable or Serializable and throws
 * UnsupportedOperationException if it is neither. The readers reject a missing key, or a null
 * stored under it, with IllegalArgumentException, so a successfully built instance always holds a
 * non-null question.
 */
package by.a1.smartphone.screens.help.faq

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.content.faq.QuestionItem
import java.io.Serializable

data class FaqAnswerFragmentArgs(
  val question: QuestionItem
) : NavArgs {
  /**
   * The unchecked casts below are only reached after isAssignableFrom has confirmed that
   * QuestionItem has the matching interface.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a QuestionItem that implements both interfaces is stored as
    // Parcelable.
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

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(QuestionItem::class.java)) {
      result.set("question", this.question as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(QuestionItem::class.java)) {
      result.set("question", this.question as Serializable)
    } else {
      throw UnsupportedOperationException(QuestionItem::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FaqAnswerFragmentArgs {
      // Points the Bundle at the app's class loader before any read, so a Parcelable QuestionItem
      // in a Bundle built elsewhere can be unmarshalled instead of failing to find its class.
      bundle.classLoader = FaqAnswerFragmentArgs::class.java.classLoader
      val __question : QuestionItem?
      if (bundle.containsKey("question")) {
        if (Parcelable::class.java.isAssignableFrom(QuestionItem::class.java) ||
            Serializable::class.java.isAssignableFrom(QuestionItem::class.java)) {
          // The cast is to the nullable type, so a stored null passes here and is rejected by the
          // explicit check below; a stored value of another type throws ClassCastException.
          __question = bundle.get("question") as QuestionItem?
        } else {
          throw UnsupportedOperationException(QuestionItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The key being present is not enough, because a null value under "question" would break
        // the non-null constructor parameter.
        if (__question == null) {
          throw IllegalArgumentException("Argument \"question\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"question\" is missing and does not have an android:defaultValue")
      }
      return FaqAnswerFragmentArgs(__question)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): FaqAnswerFragmentArgs {
      // Unlike fromBundle, no class loader is set, since SavedStateHandle is read through its own
      // typed get.
      val __question : QuestionItem?
      if (savedStateHandle.contains("question")) {
        if (Parcelable::class.java.isAssignableFrom(QuestionItem::class.java) ||
            Serializable::class.java.isAssignableFrom(QuestionItem::class.java)) {
          __question = savedStateHandle.get<QuestionItem?>("question")
        } else {
          throw UnsupportedOperationException(QuestionItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__question == null) {
          throw IllegalArgumentException("Argument \"question\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"question\" is missing and does not have an android:defaultValue")
      }
      return FaqAnswerFragmentArgs(__question)
    }
  }
}
