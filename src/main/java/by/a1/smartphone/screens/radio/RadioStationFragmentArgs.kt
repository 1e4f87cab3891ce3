/*
 * Carries the radio station screen's navigation arguments and converts them to and from a Bundle
 * or a SavedStateHandle under the keys "id", "relatedContext" and "title". The arguments are a
 * required station id plus an optional related-content context and title. Each writer has a
 * matching reader, so toBundle pairs with fromBundle and toSavedStateHandle with
 * fromSavedStateHandle. The related context is stored as Parcelable when its class implements
 * Parcelable, otherwise as Serializable. Reading rejects a missing or null id with
 * IllegalArgumentException.
 */
package by.a1.smartphone.screens.radio

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.player.RelatedContentContext
import java.io.Serializable

/**
 * Only id is required; the other two default to null, which matches the readers returning null
 * when their key is absent.
 */
data class RadioStationFragmentArgs(
    val id: String,
    val relatedContext: RelatedContentContext? = null,
    val title: String? = null,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("id", this.id)
        // The check is made on the class, not on the value, so a null relatedContext is still
        // written under its key. If the class implements neither interface, the key is left out
        // entirely.
        if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
            result.putParcelable("relatedContext", this.relatedContext as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
            result.putSerializable("relatedContext", this.relatedContext as Serializable?)
        }
        // A null title is still stored, so the key exists and the reader gets null back.
        result.putString("title", this.title)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["id"] = this.id
        if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
            result["relatedContext"] = this.relatedContext as Parcelable?
        } else if (Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
            result["relatedContext"] = this.relatedContext as Serializable?
        }
        result["title"] = this.title
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RadioStationFragmentArgs {
            // Setting the class loader lets the bundle unmarshal app-defined Parcelable classes
            // such as the related context, which the default loader may not find.
            bundle.classLoader = RadioStationFragmentArgs::class.java.classLoader
            // An absent key and a key holding null are both rejected, with different messages, so
            // the returned id is never null.
            val id = if (bundle.containsKey("id")) {
                bundle.getString("id") ?: throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            return RadioStationFragmentArgs(
                id,
                if (bundle.containsKey("relatedContext")) {
                    // This throws only when the class implements neither interface. A stored null
                    // comes back as null, while a stored value of another type fails the cast with
                    // ClassCastException.
                    if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java) ||
                        Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)
                    ) {
                        bundle.get("relatedContext") as RelatedContentContext?
                    } else {
                        throw UnsupportedOperationException(RelatedContentContext::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                    }
                } else {
                    null
                },
                if (bundle.containsKey("title")) bundle.getString("title") else null,
            )
        }

        @JvmStatic
        fun fromSavedStateHandle(
            savedStateHandle: SavedStateHandle,
        ): RadioStationFragmentArgs {
            // Applies the same id rules as fromBundle: the key must exist and its value must not
            // be null.
            val id = if (savedStateHandle.contains("id")) {
                savedStateHandle.get<String>("id")
                    ?: throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value")
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            return RadioStationFragmentArgs(
                id,
                if (savedStateHandle.contains("relatedContext")) {
                    if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java) ||
                        Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)
                    ) {
                        savedStateHandle.get<RelatedContentContext?>("relatedContext")
                    } else {
                        throw UnsupportedOperationException(RelatedContentContext::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                    }
                } else {
                    null
                },
                if (savedStateHandle.contains("title")) {
                    savedStateHandle.get<String>("title")
                } else {
                    null
                },
            )
        }
    }
}
