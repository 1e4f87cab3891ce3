/*
 * Holds the navigation arguments for the collection details screen and converts them to and from a
 * Bundle or a SavedStateHandle. Both forms use the same string keys: "collectionId",
 * "visibleBottomNavigation" and "collection". The to-methods write all three keys. The
 * from-factories require the collectionId key, default visibleBottomNavigation to false and
 * collection to null when their keys are absent. Calling a from-factory on the output of the
 * matching to-method gives back the same three values.
 */
package by.a1.smartphone.screens.collectionDetails

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.content.cardCollection.CardCollection
import java.io.Serializable

/**
 * collectionId has no default value, which matches both factories throwing when its key is
 * missing; a null value under a present key is still accepted.
 */
data class CollectionFragmentArgs(
  val collectionId: String?,
  val visibleBottomNavigation: Boolean = false,
  val collection: CardCollection? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("collectionId", this.collectionId)
    result.putBoolean("visibleBottomNavigation", this.visibleBottomNavigation)
    // The runtime check chooses putParcelable or putSerializable depending on which interface
    // CardCollection implements. If it implements neither, the "collection" key is never written,
    // and fromBundle then yields null for it.
    if (Parcelable::class.java.isAssignableFrom(CardCollection::class.java)) {
      result.putParcelable("collection", this.collection as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(CardCollection::class.java)) {
      result.putSerializable("collection", this.collection as Serializable?)
    }
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("collectionId", this.collectionId)
    result.set("visibleBottomNavigation", this.visibleBottomNavigation)
    if (Parcelable::class.java.isAssignableFrom(CardCollection::class.java)) {
      result.set("collection", this.collection as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(CardCollection::class.java)) {
      result.set("collection", this.collection as Serializable?)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CollectionFragmentArgs {
      // The bundle needs the app's class loader to rebuild a CardCollection stored as a Parcelable
      // or Serializable when it is read back.
      bundle.setClassLoader(CollectionFragmentArgs::class.java.classLoader)
      val __collectionId : String?
      if (bundle.containsKey("collectionId")) {
        __collectionId = bundle.getString("collectionId")
      } else {
        throw IllegalArgumentException("Required argument \"collectionId\" is missing and does not have an android:defaultValue")
      }
      val __visibleBottomNavigation : Boolean
      if (bundle.containsKey("visibleBottomNavigation")) {
        __visibleBottomNavigation = bundle.getBoolean("visibleBottomNavigation")
      } else {
        __visibleBottomNavigation = false
      }
      val __collection : CardCollection?
      if (bundle.containsKey("collection")) {
        if (Parcelable::class.java.isAssignableFrom(CardCollection::class.java) ||
            Serializable::class.java.isAssignableFrom(CardCollection::class.java)) {
          // bundle.get returns an untyped value, so it is cast to CardCollection?. A stored null
          // stays null.
          __collection = bundle.get("collection") as CardCollection?
        } else {
          throw UnsupportedOperationException(CardCollection::class.java.getName() +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __collection = null
      }
      return CollectionFragmentArgs(__collectionId, __visibleBottomNavigation, __collection)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CollectionFragmentArgs {
      val __collectionId : String?
      if (savedStateHandle.contains("collectionId")) {
        __collectionId = savedStateHandle["collectionId"]
      } else {
        throw IllegalArgumentException("Required argument \"collectionId\" is missing and does not have an android:defaultValue")
      }
      val __visibleBottomNavigation : Boolean?
      if (savedStateHandle.contains("visibleBottomNavigation")) {
        __visibleBottomNavigation = savedStateHandle["visibleBottomNavigation"]
        // A SavedStateHandle can store an explicit null under a key, which a Bundle boolean
        // cannot. Rejecting it here means the non-null assertion at construction cannot fail.
        if (__visibleBottomNavigation == null) {
          throw IllegalArgumentException("Argument \"visibleBottomNavigation\" of type boolean does not support null values")
        }
      } else {
        __visibleBottomNavigation = false
      }
      val __collection : CardCollection?
      if (savedStateHandle.contains("collection")) {
        if (Parcelable::class.java.isAssignableFrom(CardCollection::class.java) ||
            Serializable::class.java.isAssignableFrom(CardCollection::class.java)) {
          // The value's type is taken from the declared variable, so a non-CardCollection value
          // under this key would fail only on use.
          __collection = savedStateHandle["collection"]
        } else {
          throw UnsupportedOperationException(CardCollection::class.java.getName() +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __collection = null
      }
      return CollectionFragmentArgs(__collectionId, __visibleBottomNavigation!!, __collection)
    }
  }
}
