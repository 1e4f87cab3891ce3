/*
 * Carries the arguments of the login-check screen: a required target and an optional login.
 * toBundle and toSavedStateHandle write them under the keys "target" and "login", and fromBundle
 * and fromSavedStateHandle read the same keys back. The key strings therefore have to stay matched
 * across all four methods, or a round trip loses the values or fails.
 */
package by.a1.smartphone.screens.auth.logincheck

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

public data class LoginCheckFragmentArgs(
  public val target: LoginCheckTarget,
  public val login: String? = null,
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  public fun toBundle(): Bundle {
    val result = Bundle()
    // LoginCheckTarget implements Parcelable, so this first branch is the one taken. An enum is
    // also Serializable, so the Parcelable check must come first for the parcel form to be used.
    if (Parcelable::class.java.isAssignableFrom(LoginCheckTarget::class.java)) {
      result.putParcelable("target", this.target as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(LoginCheckTarget::class.java)) {
      result.putSerializable("target", this.target as Serializable)
    } else {
      throw UnsupportedOperationException(LoginCheckTarget::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // A null login is still stored, so the key exists and fromBundle reads it back as null.
    result.putString("login", this.login)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(LoginCheckTarget::class.java)) {
      result.set("target", this.target as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(LoginCheckTarget::class.java)) {
      result.set("target", this.target as Serializable)
    } else {
      throw UnsupportedOperationException(LoginCheckTarget::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // login is set even when null, so contains("login") is true when the handle is read back.
    result.set("login", this.login)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): LoginCheckFragmentArgs {
      // The class loader lets the Bundle find the LoginCheckTarget class and its CREATOR when it
      // unparcels the value.
      bundle.classLoader = LoginCheckFragmentArgs::class.java.classLoader
      val __target : LoginCheckTarget?
      if (bundle.containsKey("target")) {
        if (Parcelable::class.java.isAssignableFrom(LoginCheckTarget::class.java) ||
            Serializable::class.java.isAssignableFrom(LoginCheckTarget::class.java)) {
          // The stored value is cast back to the enum; any other type under this key throws
          // ClassCastException here.
          __target = bundle.get("target") as LoginCheckTarget?
        } else {
          throw UnsupportedOperationException(LoginCheckTarget::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__target == null) {
          throw IllegalArgumentException("Argument \"target\" is marked as non-null but was passed a null value.")
        }
      } else {
        // target has no default, so a Bundle without it is rejected rather than giving half-filled
        // arguments.
        throw IllegalArgumentException("Required argument \"target\" is missing and does not have an android:defaultValue")
      }
      val __login : String?
      if (bundle.containsKey("login")) {
        __login = bundle.getString("login")
      } else {
        // A missing login falls back to null, the same as the constructor default.
        __login = null
      }
      return LoginCheckFragmentArgs(__target, __login)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): LoginCheckFragmentArgs {
      val __target : LoginCheckTarget?
      if (savedStateHandle.contains("target")) {
        if (Parcelable::class.java.isAssignableFrom(LoginCheckTarget::class.java) ||
            Serializable::class.java.isAssignableFrom(LoginCheckTarget::class.java)) {
          __target = savedStateHandle["target"]
        } else {
          throw UnsupportedOperationException(LoginCheckTarget::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__target == null) {
          throw IllegalArgumentException("Argument \"target\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"target\" is missing and does not have an android:defaultValue")
      }
      val __login : String?
      if (savedStateHandle.contains("login")) {
        __login = savedStateHandle["login"]
      } else {
        __login = null
      }
      return LoginCheckFragmentArgs(__target, __login)
    }
  }
}
