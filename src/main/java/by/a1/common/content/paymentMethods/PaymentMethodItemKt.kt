@file:JvmName("PaymentMethodItemKt")

package by.a1.common.content.paymentMethods

import androidx.annotation.DrawableRes
import by.a1.uikit.R

/**
 * The else branch covers InApp.
 */
@DrawableRes
fun PaymentMethodItem.paymentMethodIconRes(): Int = when (this) {
    is PaymentMethodItem.Direct.Operator -> R.drawable.g
    is PaymentMethodItem.Direct.ExistingCard -> R.drawable.r
    is PaymentMethodItem.Indirect.External -> R.drawable.r
    is PaymentMethodItem.Indirect.Cash -> R.drawable.r
    is PaymentMethodItem.Indirect.NewCard -> R.drawable.r
    is PaymentMethodItem.Direct.Promo -> R.drawable.v
    else -> R.drawable.g
}

// Maps a provider-specific type value to its base type value, or null if the value is unknown.
fun String?.toBaseType(): String? = kotlin.runCatching {
    // `first` throws on a null or unknown value, and runCatching turns that into null. For
    // example, "yookassa_new_card" gives "a1_new_card".
    PaymentMethodItem.Type.values().first { it.value == this }.toBaseType().value
}.getOrNull()
