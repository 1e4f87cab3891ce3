/*
 * Carries the arguments of the movie details screen: a required id, an optional promo code item,
 * an optional related-content context and an autoplay flag that defaults to false. toBundle and
 * toSavedStateHandle write each value under a key equal to its property name, and fromBundle and
 * fromSavedStateHandle read those same keys back, so a key string changed in one place must be
 * changed in all four. Each object-typed value is stored as Parcelable when its class implements
 * it, otherwise as Serializable when that applies. When reading, a missing optional key becomes
 * null or false, while a missing or null id throws IllegalArgumentException.
 */
package by.a1.smartphone.screens.contentDetails.movies

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.player.RelatedContentContext
import java.io.Serializable

public data class MovieDetailsPageFragmentArgs(
    public val id: String,
    public val promoCodeItem: PromoCodeItem? = null,
    public val relatedContext: RelatedContentContext? = null,
    public val autoplay: Boolean = false,
) : NavArgs {
    public fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("id", this.id)
        // The check looks at the declared class, not at the value, so the branch taken is the same
        // for every instance; a null promoCodeItem is still written as a null entry, so the key is
        // present and fromBundle reads it back as null.
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            result.putParcelable("promoCodeItem", this.promoCodeItem as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            result.putSerializable("promoCodeItem", this.promoCodeItem as Serializable?)
        }

        // Same class-based choice as for promoCodeItem; a null relatedContext is stored under its
        // key as a null entry.
        if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
            result.putParcelable("relatedContext", this.relatedContext as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
            result.putSerializable("relatedContext", this.relatedContext as Serializable?)
        }

        // autoplay is always written, so the false default in fromBundle only matters for bundles
        // not built by toBundle.
        result.putBoolean("autoplay", this.autoplay)
        return result
    }

    /**
     * Uses the same keys and the same Parcelable-then-Serializable choice as toBundle, so
     * fromSavedStateHandle can read the result back.
     */
    public fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("id", this.id)
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            result.set("promoCodeItem", this.promoCodeItem as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            result.set("promoCodeItem", this.promoCodeItem as Serializable?)
        }

        if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
            result.set("relatedContext", this.relatedContext as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
            result.set("relatedContext", this.relatedContext as Serializable?)
        }

        result.set("autoplay", this.autoplay)
        return result
    }

    /**
     * Two instances are equal only when they have the same runtime class and all four properties
     * match, so args with equal ids but different autoplay flags differ.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as MovieDetailsPageFragmentArgs

        if (id != other.id) return false
        if (promoCodeItem != other.promoCodeItem) return false
        if (relatedContext != other.relatedContext) return false
        if (autoplay != other.autoplay) return false

        return true
    }

    /**
     * Folds the properties with multiplier 31, a null field adding 0; for example, with both
     * optionals null and autoplay false, the result is 29791 times the id hash plus 1237, wrapping
     * on Int overflow.
     */
    public override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (promoCodeItem?.hashCode() ?: 0)
        result = 31 * result + (relatedContext?.hashCode() ?: 0)
        result = 31 * result + autoplay.hashCode()
        return result
    }

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): MovieDetailsPageFragmentArgs {
            // The class loader must be set before any value is read, so that Parcelable values of
            // app classes can be unmarshalled from the bundle.
            bundle.classLoader = MovieDetailsPageFragmentArgs::class.java.classLoader
            val __id : String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
                if (__id == null) {
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }

            val promoCodeItem : PromoCodeItem?
            if (bundle.containsKey("promoCodeItem")) {
                // A present key is read only if the declared class implements Parcelable or
                // Serializable; otherwise this throws UnsupportedOperationException, and a stored
                // value of another type fails the cast with ClassCastException.
                if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
                    Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
                    promoCodeItem = bundle.get("promoCodeItem") as PromoCodeItem?
                } else {
                    throw UnsupportedOperationException(PromoCodeItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                promoCodeItem = null
            }

            val relatedContext : RelatedContentContext?
            if (bundle.containsKey("relatedContext")) {
                if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java) ||
                    Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
                    relatedContext = bundle.get("relatedContext") as RelatedContentContext?
                } else {
                    throw UnsupportedOperationException(RelatedContentContext::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                relatedContext = null
            }

            val autoplay : Boolean
            // A missing key yields false, which matches the constructor default.
            if (bundle.containsKey("autoplay")) {
                autoplay = bundle.getBoolean("autoplay")
            } else {
                autoplay = false
            }

            return MovieDetailsPageFragmentArgs(__id, promoCodeItem, relatedContext, autoplay)
        }

        @JvmStatic
        public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MovieDetailsPageFragmentArgs {
            val __id : String?
            if (savedStateHandle.contains("id")) {
                __id = savedStateHandle["id"]
                if (__id == null) {
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }

            val promoCodeItem : PromoCodeItem?
            if (savedStateHandle.contains("promoCodeItem")) {
                if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
                    Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
                    promoCodeItem = savedStateHandle["promoCodeItem"]
                } else {
                    throw UnsupportedOperationException(PromoCodeItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                promoCodeItem = null
            }

            val relatedContext : RelatedContentContext?
            if (savedStateHandle.contains("relatedContext")) {
                if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java) ||
                    Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
                    relatedContext = savedStateHandle["relatedContext"]
                } else {
                    throw UnsupportedOperationException(RelatedContentContext::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                relatedContext = null
            }

            // Unlike fromBundle, autoplay is read as nullable, because the handle can hold null
            // under the key; a stored null throws instead of silently becoming false.
            val autoplay : Boolean?
            if (savedStateHandle.contains("autoplay")) {
                autoplay = savedStateHandle["autoplay"]
                if (autoplay == null) {
                    throw IllegalArgumentException("Argument \"autoplay\" of type boolean does not support null values")
                }
            } else {
                autoplay = false
            }

            return MovieDetailsPageFragmentArgs(__id, promoCodeItem, relatedContext, autoplay)
        }
    }
}
