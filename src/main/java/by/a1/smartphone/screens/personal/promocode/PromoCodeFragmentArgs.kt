/*
 * Carries an optional promo code string as navigation arguments and converts it to and from a
 * Bundle or SavedStateHandle under the single key promoCode. A missing key and a stored null both
 * yield a null promoCode, so the destination can open with no code.
 */
package by.a1.smartphone.screens.personal.promocode

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class PromoCodeFragmentArgs(
  public val promoCode: String? = null
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("promoCode", this.promoCode)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("promoCode", this.promoCode)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): PromoCodeFragmentArgs {
      // Setting the class loader before reading lets the bundle unmarshal its values with the
      // app's classes.
      bundle.setClassLoader(PromoCodeFragmentArgs::class.java.classLoader)
      val __promoCode : String?
      if (bundle.containsKey("promoCode")) {
        __promoCode = bundle.getString("promoCode")
      } else {
        __promoCode = null
      }
      return PromoCodeFragmentArgs(__promoCode)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PromoCodeFragmentArgs {
      val __promoCode : String?
      if (savedStateHandle.contains("promoCode")) {
        __promoCode = savedStateHandle["promoCode"]
      } else {
        __promoCode = null
      }
      return PromoCodeFragmentArgs(__promoCode)
    }
  }
}
