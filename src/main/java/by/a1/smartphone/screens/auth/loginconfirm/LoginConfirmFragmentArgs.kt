/*
 * Carries the login-confirm screen's two required arguments, a target and credentials, and
 * converts them to and from a Bundle or a SavedStateHandle under the keys "target" and
 * "credentials". The writers check each argument's class and store it as Parcelable if possible,
 * otherwise as Serializable, and throw UnsupportedOperationException if it is neither. The readers
 * need both keys to be present with non-null values and throw IllegalArgumentException otherwise.
 * This means values written by toBundle are read back by fromBundle, and values written by
 * toSavedStateHandle are read back by fromSavedStateHandle.
 */
package by.a1.smartphone.screens.auth.loginconfirm

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import by.a1.common.viewmodels.base.AuthCredentials

import java.io.Serializable

/**
 * Both properties are non-null, and neither has a default. Equality and hashCode come from the
 * data class, so they compare target and credentials.
 */
public data class LoginConfirmFragmentArgs(
  public val target: LoginConfirmTarget,
  public val credentials: AuthCredentials,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // The check looks at the declared class, not the instance, so every call takes the same
    // branch. Parcelable is tested first, so a type that implements both interfaces is stored with
    // putParcelable.
    if (Parcelable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
      result.putParcelable("target", this.target as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
      result.putSerializable("target", this.target as Serializable)
    } else {
      // Since the check depends only on the class, this either fails on every call or never fails.
      throw UnsupportedOperationException(LoginConfirmTarget::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // Credentials are handled only after target has been stored. If the target check throws,
    // credentials are never looked at.
    if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
      result.putParcelable("credentials", this.credentials as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
      result.putSerializable("credentials", this.credentials as Serializable)
    } else {
      throw UnsupportedOperationException(AuthCredentials::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  /**
   * Uses the same keys and the same Parcelable-before-Serializable order as toBundle, so
   * fromSavedStateHandle can read what this writes.
   */
  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
      result.set("target", this.target as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
      result.set("target", this.target as Serializable)
    } else {
      throw UnsupportedOperationException(LoginConfirmTarget::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
      result.set("credentials", this.credentials as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
      result.set("credentials", this.credentials as Serializable)
    } else {
      throw UnsupportedOperationException(AuthCredentials::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): LoginConfirmFragmentArgs {
      // The class loader is set before any value is read, so Parcelable and Serializable values of
      // this app's classes can be resolved when the bundle unpacks its contents.
      bundle.setClassLoader(LoginConfirmFragmentArgs::class.java.classLoader)
      val __target : LoginConfirmTarget?
      if (bundle.containsKey("target")) {
        if (Parcelable::class.java.isAssignableFrom(LoginConfirmTarget::class.java) ||
            Serializable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
          // A null value passes the nullable cast and is rejected just below. A value of some
          // other type makes the cast throw ClassCastException.
          __target = bundle.get("target") as LoginConfirmTarget?
        } else {
          throw UnsupportedOperationException(LoginConfirmTarget::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null gets its own message, separate from the missing-key
        // case below.
        if (__target == null) {
          throw IllegalArgumentException("Argument \"target\" is marked as non-null but was passed a null value.")
        }
      } else {
        // The argument has no default, so a missing key is always an error here.
        throw IllegalArgumentException("Required argument \"target\" is missing and does not have an android:defaultValue")
      }
      val __credentials : AuthCredentials?
      if (bundle.containsKey("credentials")) {
        if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java) ||
            Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
          // Read the same way as target. A null value is caught by the next check.
          __credentials = bundle.get("credentials") as AuthCredentials?
        } else {
          throw UnsupportedOperationException(AuthCredentials::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__credentials == null) {
          throw IllegalArgumentException("Argument \"credentials\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"credentials\" is missing and does not have an android:defaultValue")
      }
      // Reached only when both values are non-null, so both are smart-cast to non-null types for
      // the constructor.
      return LoginConfirmFragmentArgs(__target, __credentials)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): LoginConfirmFragmentArgs {
      // Unlike fromBundle, no class loader is set here. Values are read straight from the handle
      // by key.
      val __target : LoginConfirmTarget?
      if (savedStateHandle.contains("target")) {
        if (Parcelable::class.java.isAssignableFrom(LoginConfirmTarget::class.java) ||
            Serializable::class.java.isAssignableFrom(LoginConfirmTarget::class.java)) {
          // Reading as Any? and then casting gives the same checks as fromBundle: null passes
          // through to the null check, and a value of the wrong type throws ClassCastException.
          __target = savedStateHandle.get<Any?>("target") as LoginConfirmTarget?
        } else {
          throw UnsupportedOperationException(LoginConfirmTarget::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__target == null) {
          throw IllegalArgumentException("Argument \"target\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"target\" is missing and does not have an android:defaultValue")
      }
      val __credentials : AuthCredentials?
      if (savedStateHandle.contains("credentials")) {
        if (Parcelable::class.java.isAssignableFrom(AuthCredentials::class.java) ||
            Serializable::class.java.isAssignableFrom(AuthCredentials::class.java)) {
          __credentials = savedStateHandle.get<Any?>("credentials") as AuthCredentials?
        } else {
          throw UnsupportedOperationException(AuthCredentials::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__credentials == null) {
          throw IllegalArgumentException("Argument \"credentials\" is marked as non-null but was passed a null value")
        }
      } else {
        // A missing credentials key fails the same way a missing target does. Target is always
        // checked first.
        throw IllegalArgumentException("Required argument \"credentials\" is missing and does not have an android:defaultValue")
      }
      return LoginConfirmFragmentArgs(__target, __credentials)
    }
  }
}
