/*
 * Carries the optional profile for the profile-edit screen and converts it to and from a Bundle or
 * a SavedStateHandle under the key "profile". When writing, it chooses Parcelable or Serializable
 * storage by checking ProfileItem's class at runtime. When reading, it restores null if the key is
 * absent.
 */
package by.a1.smartphone.screens.personal.account.profile.edit

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.users.profiles.items.ProfileItem
import java.io.Serializable

public data class EditProfileFragmentArgs(
  public val profile: ProfileItem? = null,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type that implements both is stored as Parcelable. If
    // ProfileItem is neither, no entry is written and the returned Bundle is empty.
    if (Parcelable::class.java.isAssignableFrom(ProfileItem::class.java)) {
      result.putParcelable("profile", this.profile as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(ProfileItem::class.java)) {
      result.putSerializable("profile", this.profile as Serializable?)
    }
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(ProfileItem::class.java)) {
      result.set("profile", this.profile as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(ProfileItem::class.java)) {
      result.set("profile", this.profile as Serializable?)
    }
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): EditProfileFragmentArgs {
      // The class loader is set before reading so that the Bundle can resolve ProfileItem's class
      // when it unparcels the stored value.
      bundle.classLoader = EditProfileFragmentArgs::class.java.classLoader
      val __profile : ProfileItem?
      if (bundle.containsKey("profile")) {
        if (Parcelable::class.java.isAssignableFrom(ProfileItem::class.java) ||
            Serializable::class.java.isAssignableFrom(ProfileItem::class.java)) {
          __profile = bundle.get("profile") as ProfileItem?
        } else {
          throw UnsupportedOperationException(ProfileItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __profile = null
      }
      return EditProfileFragmentArgs(__profile)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): EditProfileFragmentArgs {
      val __profile : ProfileItem?
      if (savedStateHandle.contains("profile")) {
        if (Parcelable::class.java.isAssignableFrom(ProfileItem::class.java) ||
            Serializable::class.java.isAssignableFrom(ProfileItem::class.java)) {
          __profile = savedStateHandle.get("profile") as ProfileItem?
        } else {
          throw UnsupportedOperationException(ProfileItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __profile = null
      }
      return EditProfileFragmentArgs(__profile)
    }
  }
}
