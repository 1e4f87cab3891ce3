/*
 * Holds the one required navigation argument, socialType, and converts it to and from a Bundle or
 * a SavedStateHandle under the key "socialType". Writing checks at run time whether SocialType is
 * a Parcelable, then a Serializable, and stores it as the first that matches. Reading accepts
 * either kind and casts back to SocialType. Every method throws UnsupportedOperationException when
 * SocialType is neither kind, and both readers throw IllegalArgumentException when the key is
 * absent or holds null.
 */
package by.a1.smartphone.screens.auth.social

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import by.a1.common.api.auth.config.SocialType

import java.io.Serializable

data class SocialSignInFragmentArgs(
    val socialType: SocialType
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a SocialType implementing both interfaces is always
        // stored as a Parcelable.
        if (Parcelable::class.java.isAssignableFrom(SocialType::class.java)) {
            result.putParcelable("socialType", this.socialType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SocialType::class.java)) {
            result.putSerializable("socialType", this.socialType as Serializable)
        } else {
            throw UnsupportedOperationException(
                    SocialType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // Uses the same key and the same order of checks as toBundle, so either reader can restore
        // the value from the matching container.
        if (Parcelable::class.java.isAssignableFrom(SocialType::class.java)) {
            result.set("socialType", this.socialType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(SocialType::class.java)) {
            result.set("socialType", this.socialType as Serializable)
        } else {
            throw UnsupportedOperationException(
                    SocialType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SocialSignInFragmentArgs {
            // The bundle's class loader is set to this class's loader so that a Parcelable
            // SocialType can be unparcelled by a loader that can find its class.
            bundle.classLoader = SocialSignInFragmentArgs::class.java.classLoader
            val __socialType : SocialType?
            if (bundle.containsKey("socialType")) {
                if (Parcelable::class.java.isAssignableFrom(SocialType::class.java) ||
                        Serializable::class.java.isAssignableFrom(SocialType::class.java)) {
                    // The cast is to a nullable type, so a stored null reaches the explicit null
                    // check below instead of failing inside the cast.
                    __socialType = bundle.get("socialType") as SocialType?
                } else {
                    throw UnsupportedOperationException(
                            SocialType::class.java.name +
                                    " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                // The key can be present with a null value, for example after
                // putParcelable("socialType", null); that case is rejected separately from a
                // missing key.
                if (__socialType == null) {
                    throw IllegalArgumentException("Argument \"socialType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"socialType\" is missing and does not have an android:defaultValue")
            }
            return SocialSignInFragmentArgs(__socialType)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SocialSignInFragmentArgs {
            val __socialType : SocialType?
            if (savedStateHandle.contains("socialType")) {
                if (Parcelable::class.java.isAssignableFrom(SocialType::class.java) ||
                        Serializable::class.java.isAssignableFrom(SocialType::class.java)) {
                    // Unlike fromBundle, no class loader is set here; the handle returns whatever
                    // object was stored under the key.
                    __socialType = savedStateHandle.get("socialType") as SocialType?
                } else {
                    throw UnsupportedOperationException(
                            SocialType::class.java.name +
                                    " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                if (__socialType == null) {
                    throw IllegalArgumentException("Argument \"socialType\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"socialType\" is missing and does not have an android:defaultValue")
            }
            return SocialSignInFragmentArgs(__socialType)
        }
    }
}
