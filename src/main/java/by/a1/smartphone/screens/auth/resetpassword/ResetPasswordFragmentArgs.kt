/*
 * Holds the reset-password screen's arguments: a required credentials value and an optional code.
 * It converts them to and from a Bundle or a SavedStateHandle under the keys "credentials" and
 * "code". Each writer must use the same keys as its reader. How credentials are stored is chosen
 * at run time by checking whether AuthCredentials implements Parcelable or Serializable. Any other
 * type throws UnsupportedOperationException.
 */
package by.a1.smartphone.screens.auth.resetpassword

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.viewmodels.base.AuthCredentials
import java.io.Serializable

data class ResetPasswordFragmentArgs(
  val credentials: AuthCredentials,
  val code: String? = null,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type implementing both interfaces is written as
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
      result.putParcelable("credentials", this.credentials as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
      result.putSerializable("credentials", this.credentials as Serializable)
    } else {
      throw UnsupportedOperationException(AuthCredentials::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // A null code is still written, so the key exists and the reader gets null back.
    result.putString("code", this.code)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
      // Parcelable is checked first here too, as in toBundle, so both paths store the same kind of
      // value.
      result.set("credentials", this.credentials as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
      result.set("credentials", this.credentials as Serializable)
    } else {
      throw UnsupportedOperationException(AuthCredentials::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("code", this.code)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ResetPasswordFragmentArgs {
      // Setting the class loader lets a Parcelable credentials value be unmarshalled with this
      // app's classes.
      bundle.classLoader = ResetPasswordFragmentArgs::class.java.classLoader
      val __credentials : AuthCredentials?
      if (bundle.containsKey("credentials")) {
        if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java) ||
            Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
          // A key that is present but holds null is rejected just like a missing key, since
          // credentials is non-null.
          __credentials = bundle.get("credentials") as AuthCredentials?
          if (__credentials == null) {
            throw IllegalArgumentException("Argument \"credentials\" is marked as non-null but was passed a null value.")
          }
        } else {
          throw UnsupportedOperationException(AuthCredentials::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"credentials\" is missing and does not have an android:defaultValue")
      }
      val __code : String?
      if (bundle.containsKey("code")) {
        __code = bundle.getString("code")
      } else {
        __code = null
      }
      return ResetPasswordFragmentArgs(__credentials, __code)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ResetPasswordFragmentArgs {
      val __credentials : AuthCredentials?
      if (savedStateHandle.contains("credentials")) {
        if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java) ||
            Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
          // The rules are the same as in fromBundle: the key must exist and hold a non-null value,
          // or IllegalArgumentException is thrown.
          __credentials = savedStateHandle.get<AuthCredentials?>("credentials")
          if (__credentials == null) {
            throw IllegalArgumentException("Argument \"credentials\" is marked as non-null but was passed a null value")
          }
        } else {
          throw UnsupportedOperationException(AuthCredentials::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"credentials\" is missing and does not have an android:defaultValue")
      }
      val __code : String?
      if (savedStateHandle.contains("code")) {
        __code = savedStateHandle.get<String?>("code")
      } else {
        __code = null
      }
      return ResetPasswordFragmentArgs(__credentials, __code)
    }
  }
}
