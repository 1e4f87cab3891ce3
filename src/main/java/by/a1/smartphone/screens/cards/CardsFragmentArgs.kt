/*
 * Carries the cards screen's arguments to and from a Bundle or a SavedStateHandle under fixed
 * string keys. The two writers store every field under the same keys that fromBundle and
 * fromSavedStateHandle read back, so renaming a key means changing all four methods. The readers
 * decide what is required: title, type, cardsContext and content_types must be present, and the
 * last three must also be non-null. The two flags fall back to false and recommendationContext to
 * null. type and cardsContext are stored as Parcelable or Serializable, depending on which
 * interface their classes implement, checked at run time.
 */
package by.a1.smartphone.screens.cards

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import java.io.Serializable

/**
 * title is nullable but has no default, so every caller must pass it, even as null; type,
 * cardsContext and contentTypes are required. As a data class property, contentTypes is compared
 * in equals by array reference, not by contents.
 */
public data class CardsFragmentArgs(
  public val title: String?,
  public val type: CardsType,
  public val cardsContext: CardsContext,
  public val contentTypes: Array<ContentType>,
  public val visibleBottomNavigation: Boolean = false,
  public val isNavigationPage: Boolean = false,
  public val recommendationContext: String? = null,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("title", this.title)
    result.putBoolean("visibleBottomNavigation", this.visibleBottomNavigation)
    result.putBoolean("isNavigationPage", this.isNavigationPage)
    // The check looks at CardsType's declared class, so every call takes the same branch. An enum
    // is Serializable, so an enum CardsType that is not Parcelable takes the second branch.
    if (Parcelable::class.java.isAssignableFrom(CardsType::class.java)) {
      result.putParcelable("type", this.type as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(CardsType::class.java)) {
      result.putSerializable("type", this.type as Serializable)
    } else {
      // Reached only if CardsType implements neither interface, in which case no Bundle can be
      // built at all.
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
    // The key is "content_types", not the property name. Passing the array to putParcelableArray
    // requires ContentType to be Parcelable, and fromBundle reads it back element by element.
    result.putParcelableArray("content_types", this.contentTypes)
    result.putString("recommendationContext", this.recommendationContext)
    return result
  }

  /**
   * Writes the same keys as toBundle. The Parcelable or Serializable casts still throw here if a
   * type supports neither, even though SavedStateHandle.set takes the value as given.
   */
  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("title", this.title)
    result.set("visibleBottomNavigation", this.visibleBottomNavigation)
    result.set("isNavigationPage", this.isNavigationPage)
    if (Parcelable::class.java.isAssignableFrom(CardsType::class.java)) {
      result.set("type", this.type as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(CardsType::class.java)) {
      result.set("type", this.type as Serializable)
    } else {
      throw UnsupportedOperationException(CardsType::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(CardsContext::class.java)) {
      result.set("cardsContext", this.cardsContext as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(CardsContext::class.java)) {
      result.set("cardsContext", this.cardsContext as Serializable)
    } else {
      throw UnsupportedOperationException(CardsContext::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("content_types", this.contentTypes)
    result.set("recommendationContext", this.recommendationContext)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): CardsFragmentArgs {
      // Setting this class's class loader before any read lets the Bundle unparcel the custom
      // values stored under type, cardsContext and content_types.
      bundle.setClassLoader(CardsFragmentArgs::class.java.getClassLoader())
      // Only the key must exist: a Bundle that maps "title" to null passes and yields a null
      // title.
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      val __visibleBottomNavigation : Boolean
      // A missing flag defaults to false, the same default the constructor uses.
      if (bundle.containsKey("visibleBottomNavigation")) {
        __visibleBottomNavigation = bundle.getBoolean("visibleBottomNavigation")
      } else {
        __visibleBottomNavigation = false
      }
      val __isNavigationPage : Boolean
      if (bundle.containsKey("isNavigationPage")) {
        __isNavigationPage = bundle.getBoolean("isNavigationPage")
      } else {
        __isNavigationPage = false
      }
      val __type : CardsType?
      if (bundle.containsKey("type")) {
        if (Parcelable::class.java.isAssignableFrom(CardsType::class.java) ||
            Serializable::class.java.isAssignableFrom(CardsType::class.java)) {
          // bundle.get returns an untyped object, so a value of another type under this key fails
          // the cast with ClassCastException.
          __type = bundle.get("type") as CardsType?
        } else {
          throw UnsupportedOperationException(CardsType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
      }
      // A key that is present but holds null is rejected by its own check, so the message tells a
      // null value apart from a missing key.
      if (__type == null) {
        throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
      }
      val __cardsContext : CardsContext?
      if (bundle.containsKey("cardsContext")) {
        if (Parcelable::class.java.isAssignableFrom(CardsContext::class.java) ||
            Serializable::class.java.isAssignableFrom(CardsContext::class.java)) {
          __cardsContext = bundle.get("cardsContext") as CardsContext?
        } else {
          throw UnsupportedOperationException(CardsContext::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"cardsContext\" is missing and does not have an android:defaultValue")
      }
      if (__cardsContext == null) {
        throw IllegalArgumentException("Argument \"cardsContext\" is marked as non-null but was passed a null value.")
      }
      val __contentTypes : Array<ContentType>?
      if (bundle.containsKey("content_types")) {
        // getParcelableArray returns Array<Parcelable>, so a new Array<ContentType> of the same
        // size is built with a cast per element. For example, a stored array of two ContentType
        // values gives a two-element result, and any element that is not a ContentType throws
        // ClassCastException.
        val __contentTypesArray = bundle.getParcelableArray("content_types")
        if (__contentTypesArray != null) {
          __contentTypes = Array<ContentType>(__contentTypesArray.size) { _idx -> __contentTypesArray[_idx] as ContentType }
        } else {
          __contentTypes = null
        }
      } else {
        throw IllegalArgumentException("Required argument \"content_types\" is missing and does not have an android:defaultValue")
      }
      if (__contentTypes == null) {
        throw IllegalArgumentException("Argument \"content_types\" is marked as non-null but was passed a null value.")
      }
      val __recommendationContext : String?
      if (bundle.containsKey("recommendationContext")) {
        __recommendationContext = bundle.getString("recommendationContext")
      } else {
        __recommendationContext = null
      }
      // Values are passed by position in constructor order, which differs from the reading order:
      // the two flags come after contentTypes.
      return CardsFragmentArgs(__title, __type, __cardsContext, __contentTypes,
          __visibleBottomNavigation, __isNavigationPage, __recommendationContext)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CardsFragmentArgs {
      val __title : String?
      if (savedStateHandle.contains("title")) {
        __title = savedStateHandle.get<String?>("title")
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      val __visibleBottomNavigation : Boolean?
      if (savedStateHandle.contains("visibleBottomNavigation")) {
        __visibleBottomNavigation = savedStateHandle.get<Boolean>("visibleBottomNavigation")
        // fromBundle's getBoolean gives false for a null entry. A SavedStateHandle can hold an
        // explicit null under the key, and here a present-but-null flag is an error, not false.
        if (__visibleBottomNavigation == null) {
          throw IllegalArgumentException("Argument \"visibleBottomNavigation\" of type boolean does not support null values")
        }
      } else {
        __visibleBottomNavigation = false
      }
      val __isNavigationPage : Boolean?
      if (savedStateHandle.contains("isNavigationPage")) {
        __isNavigationPage = savedStateHandle.get<Boolean>("isNavigationPage")
        if (__isNavigationPage == null) {
          throw IllegalArgumentException("Argument \"isNavigationPage\" of type boolean does not support null values")
        }
      } else {
        __isNavigationPage = false
      }
      val __type : CardsType?
      if (savedStateHandle.contains("type")) {
        if (Parcelable::class.java.isAssignableFrom(CardsType::class.java) ||
            Serializable::class.java.isAssignableFrom(CardsType::class.java)) {
          // Uses the same class check as the Bundle path, so a CardsType supporting neither
          // interface fails here even when the handle holds a value.
          __type = savedStateHandle.get<CardsType?>("type")
        } else {
          throw UnsupportedOperationException(CardsType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
      }
      if (__type == null) {
        throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value")
      }
      val __cardsContext : CardsContext?
      if (savedStateHandle.contains("cardsContext")) {
        if (Parcelable::class.java.isAssignableFrom(CardsContext::class.java) ||
            Serializable::class.java.isAssignableFrom(CardsContext::class.java)) {
          __cardsContext = savedStateHandle.get<CardsContext?>("cardsContext")
        } else {
          throw UnsupportedOperationException(CardsContext::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"cardsContext\" is missing and does not have an android:defaultValue")
      }
      if (__cardsContext == null) {
        throw IllegalArgumentException("Argument \"cardsContext\" is marked as non-null but was passed a null value")
      }
      val __contentTypes : Array<ContentType>?
      if (savedStateHandle.contains("content_types")) {
        // The stored array is read as Array<Parcelable>? and copied with a per-element cast to
        // ContentType, so the result is always a fresh array rather than the stored one.
        val __contentTypesArray = savedStateHandle.get<Array<Parcelable>?>("content_types")
        if (__contentTypesArray != null) {
          __contentTypes = Array<ContentType>(__contentTypesArray.size) { _idx -> __contentTypesArray[_idx] as ContentType }
        } else {
          __contentTypes = null
        }
      } else {
        throw IllegalArgumentException("Required argument \"content_types\" is missing and does not have an android:defaultValue")
      }
      if (__contentTypes == null) {
        throw IllegalArgumentException("Argument \"content_types\" is marked as non-null but was passed a null value")
      }
      val __recommendationContext : String?
      if (savedStateHandle.contains("recommendationContext")) {
        // As in fromBundle, a missing key gives null.
        __recommendationContext = savedStateHandle.get<String?>("recommendationContext")
      } else {
        __recommendationContext = null
      }
      return CardsFragmentArgs(__title, __type, __cardsContext, __contentTypes,
          __visibleBottomNavigation, __isNavigationPage, __recommendationContext)
    }
  }
}
