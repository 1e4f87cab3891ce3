/*
 * Holds the three navigation arguments of the channel details screen and converts them to and from
 * a Bundle or a SavedStateHandle under the keys "id", "relatedContext" and "autoplay". toBundle
 * pairs with fromBundle and toSavedStateHandle pairs with fromSavedStateHandle, so a key renamed
 * in one must be renamed in its partner. Both readers require "id". They set relatedContext to
 * null and autoplay to false when those keys are absent.
 */
package by.a1.smartphone.screens.channelDetails

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.player.RelatedContentContext
import java.io.Serializable

data class ChannelDetailsFragmentArgs(
  val id: String,
  val relatedContext: RelatedContentContext? = null,
  val autoplay: Boolean = false,
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("id", this.id)
    // The check tests the RelatedContentContext class, not the value, so a null relatedContext is
    // still written under its key as null. If the class were neither Parcelable nor Serializable,
    // the key would not be written at all.
    if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
      result.putParcelable("relatedContext", this.relatedContext as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
      result.putSerializable("relatedContext", this.relatedContext as Serializable?)
    }
    result.putBoolean("autoplay", this.autoplay)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("id", this.id)
    if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
      result.set("relatedContext", this.relatedContext as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
      result.set("relatedContext", this.relatedContext as Serializable?)
    }
    result.set("autoplay", this.autoplay)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ChannelDetailsFragmentArgs {
      // The bundle's class loader is set before any read so that a parcelled RelatedContentContext
      // value can be resolved with this class's loader.
      bundle.classLoader = ChannelDetailsFragmentArgs::class.java.classLoader
      val __id : String?
      if (bundle.containsKey("id")) {
        __id = bundle.getString("id")
        // A key that is present but holds null is rejected just like a missing key, because the
        // constructor's id is non-null.
        if (__id == null) {
          throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      val __relatedContext : RelatedContentContext?
      if (bundle.containsKey("relatedContext")) {
        if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java) ||
            Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
          // bundle.get returns whatever object is stored. A null passes the nullable cast, but a
          // value of another type under this key fails here with ClassCastException.
          __relatedContext = bundle.get("relatedContext") as RelatedContentContext?
        } else {
          throw UnsupportedOperationException(RelatedContentContext::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __relatedContext = null
      }
      val __autoplay : Boolean
      if (bundle.containsKey("autoplay")) {
        __autoplay = bundle.getBoolean("autoplay")
      } else {
        __autoplay = false
      }
      return ChannelDetailsFragmentArgs(__id, __relatedContext, __autoplay)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ChannelDetailsFragmentArgs {
      val __id : String?
      if (savedStateHandle.contains("id")) {
        __id = savedStateHandle["id"]
        if (__id == null) {
          throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      val __relatedContext : RelatedContentContext?
      if (savedStateHandle.contains("relatedContext")) {
        if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java) ||
            Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
          __relatedContext = savedStateHandle["relatedContext"]
        } else {
          throw UnsupportedOperationException(RelatedContentContext::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __relatedContext = null
      }
      val __autoplay : Boolean?
      if (savedStateHandle.contains("autoplay")) {
        // Unlike fromBundle, this reader throws on a present autoplay key holding null. For
        // example, autoplay=null fails here, while getBoolean in fromBundle reads such an entry as
        // false.
        __autoplay = savedStateHandle["autoplay"]
        if (__autoplay == null) {
          throw IllegalArgumentException("Argument \"autoplay\" of type boolean does not support null values")
        }
      } else {
        __autoplay = false
      }
      return ChannelDetailsFragmentArgs(__id, __relatedContext, __autoplay)
    }
  }
}
