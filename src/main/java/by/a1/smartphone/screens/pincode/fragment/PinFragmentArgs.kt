/*
 * Carries the pin-code screen's arguments and converts them to and from a Bundle or a
 * SavedStateHandle under the keys target, resultCode and title. target is required and non-null,
 * while resultCode and title are optional and read back as null when absent. Writers choose the
 * Parcelable or Serializable path by checking PinCodeTarget's class at run time, and readers
 * repeat that check. So a PinCodeTarget that is neither fails with UnsupportedOperationException
 * on both sides. The key strings must match across all four methods, or a round trip loses values.
 */
package by.a1.smartphone.screens.pincode.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.smartphone.screens.pincode.data.PinCodeTarget
import java.io.Serializable

data class PinFragmentArgs(
    val target: PinCodeTarget,
    val resultCode: String? = null,
    val title: String? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tried first, so a PinCodeTarget implementing both interfaces is always
        // stored as Parcelable; an enum is Serializable in Java and takes the second branch.
        if (Parcelable::class.java.isAssignableFrom(PinCodeTarget::class.java)) {
            result.putParcelable("target", this.target as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PinCodeTarget::class.java)) {
            result.putSerializable("target", this.target as Serializable)
        } else {
            throw UnsupportedOperationException(
                PinCodeTarget::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        // Null optional values are still written, so the key exists afterwards and the readers
        // return null for it.
        result.putString("resultCode", this.resultCode)
        result.putString("title", this.title)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(PinCodeTarget::class.java)) {
            result.set("target", this.target as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PinCodeTarget::class.java)) {
            result.set("target", this.target as Serializable)
        } else {
            throw UnsupportedOperationException(
                PinCodeTarget::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        result.set("resultCode", this.resultCode)
        result.set("title", this.title)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PinFragmentArgs {
            // The class loader is set before any read so that a Parcelable target can be
            // unmarshalled with this app's classes.
            bundle.classLoader = PinFragmentArgs::class.java.classLoader
            // Absence and an explicit null are separate failures: this check rejects a missing
            // key, and the elvis below rejects a key that holds null.
            if (!bundle.containsKey("target")) {
                throw IllegalArgumentException("Required argument \"target\" is missing and does not have an android:defaultValue")
            }
            if (!Parcelable::class.java.isAssignableFrom(PinCodeTarget::class.java) && !Serializable::class.java.isAssignableFrom(
                    PinCodeTarget::class.java
                )
            ) {
                throw UnsupportedOperationException(
                    PinCodeTarget::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // The untyped get serves both storage paths; the cast in the constructor call below
            // fails if the key holds a value of another type.
            val target = bundle.get("target") ?: throw IllegalArgumentException("Argument \"target\" is marked as non-null but was passed a null value.")

            return PinFragmentArgs(
                target = target as PinCodeTarget,
                resultCode = if (bundle.containsKey("resultCode")) bundle.getString("resultCode") else null,
                title = if (bundle.containsKey("title")) bundle.getString("title") else null,
            )
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PinFragmentArgs {
            // Unlike the Bundle path, no class loader is set here; the same two required-key
            // checks follow.
            if (!savedStateHandle.contains("target")) {
                throw IllegalArgumentException("Required argument \"target\" is missing and does not have an android:defaultValue")
            }
            if (!Parcelable::class.java.isAssignableFrom(PinCodeTarget::class.java) && !Serializable::class.java.isAssignableFrom(
                    PinCodeTarget::class.java
                )
            ) {
                throw UnsupportedOperationException(
                    PinCodeTarget::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            val target = savedStateHandle.get<PinCodeTarget?>("target") ?: throw IllegalArgumentException("Argument \"target\" is marked as non-null but was passed a null value")

            return PinFragmentArgs(
                target = target,
                resultCode = if (savedStateHandle.contains("resultCode")) savedStateHandle["resultCode"] else null,
                title = if (savedStateHandle.contains("title")) savedStateHandle["title"] else null
            )
        }
    }
}
