/*
 * Carries the series details screen's four navigation arguments and converts them to and from a
 * Bundle and a SavedStateHandle under the keys "id", "episodeId", "autoplay" and "promoCodeItem".
 * The to-methods write every field. The from-methods read each key back and fall back to null or
 * false when a key is absent. The promo code item is stored as Parcelable when its class
 * implements Parcelable, otherwise as Serializable, and reading it throws when its class
 * implements neither.
 */
package by.a1.smartphone.screens.contentDetails.series

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import by.a1.common.payments.products.items.PromoCodeItem

import java.io.Serializable

import kotlin.jvm.JvmStatic

/**
 * Null ids and a false autoplay are the defaults, so an instance built with no arguments equals
 * what the from-methods return for an empty source.
 */
data class SeriesDetailsPageFragmentArgs(
    val id: String? = null,
    val episodeId: String? = null,
    val autoplay: Boolean = false,
    val promoCodeItem: PromoCodeItem? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val __result = Bundle()
        // Null strings are still written, so the key exists afterwards and reads back as null.
        __result.putString("id", this.id)
        __result.putString("episodeId", this.episodeId)
        __result.putBoolean("autoplay", this.autoplay)
        // The check is on the declared class, not the instance, so a null promo code also takes
        // the chosen branch. If the class is neither Parcelable nor Serializable, no promoCodeItem
        // key is written.
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            __result.putParcelable("promoCodeItem", this.promoCodeItem as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            __result.putSerializable("promoCodeItem", this.promoCodeItem as Serializable?)
        }
        return __result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val __result = SavedStateHandle()
        __result["id"] = this.id
        __result["episodeId"] = this.episodeId
        __result["autoplay"] = this.autoplay
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            __result["promoCodeItem"] = this.promoCodeItem as Parcelable?
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            __result["promoCodeItem"] = this.promoCodeItem as Serializable?
        }
        return __result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SeriesDetailsPageFragmentArgs {
            // Setting the class loader lets the Bundle unmarshal the app's own Parcelable classes,
            // such as the promo code item.
            bundle.classLoader = SeriesDetailsPageFragmentArgs::class.java.classLoader
            val __id : String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
            } else {
                __id = null
            }
            val __episodeId : String?
            if (bundle.containsKey("episodeId")) {
                __episodeId = bundle.getString("episodeId")
            } else {
                __episodeId = null
            }
            val __autoply : Boolean
            // A missing key gives false, and getBoolean on a present key cannot yield null, unlike
            // the SavedStateHandle path.
            if (bundle.containsKey("autoplay")) {
                __autoply = bundle.getBoolean("autoplay")
            } else {
                __autoply = false
            }
            val __promoCode : PromoCodeItem?
            if (bundle.containsKey("promoCodeItem")) {
                // A present key is not enough: if the class implements neither interface, this
                // throws even for a stored null.
                if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
                        Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
                    __promoCode = bundle.get("promoCodeItem") as PromoCodeItem?
                } else {
                    throw UnsupportedOperationException(PromoCodeItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __promoCode = null
            }
            return SeriesDetailsPageFragmentArgs(__id, __episodeId, __autoply, __promoCode)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                SeriesDetailsPageFragmentArgs {
            val __id : String?
            if (savedStateHandle.contains("id")) {
                __id = savedStateHandle["id"]
            } else {
                __id = null
            }
            val __episodeId : String?
            if (savedStateHandle.contains("episodeId")) {
                __episodeId = savedStateHandle["episodeId"]
            } else {
                __episodeId = null
            }
            val __autoply : Boolean?
            if (savedStateHandle.contains("autoplay")) {
                __autoply = savedStateHandle["autoplay"]
                // A present key holding null is rejected because autoplay is a non-null Boolean;
                // only an absent key falls back to false.
                if (__autoply == null) {
                    throw IllegalArgumentException("Argument \"autoplay\" of type boolean does not support null values")
                }
            } else {
                __autoply = false
            }
            val __promoCode : PromoCodeItem?
            if (savedStateHandle.contains("promoCodeItem")) {
                if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
                        Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
                    __promoCode = savedStateHandle["promoCodeItem"]
                } else {
                    throw UnsupportedOperationException(PromoCodeItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __promoCode = null
            }
            return SeriesDetailsPageFragmentArgs(__id, __episodeId, __autoply, __promoCode)
        }
    }
}
