package by.a1.common.payments

import android.content.res.Resources

import androidx.core.os.ConfigurationCompat

import by.a1.common.payments.products.items.MoneyItem

import java.math.BigDecimal
import java.util.Locale

fun MoneyItem.formatMoney(resources: Resources): String {
    // Uses the first configured locale, falling back to the JVM default when the list is empty.
    val locale = ConfigurationCompat.getLocales(resources.configuration)
        .get(0)
        ?: Locale.getDefault()
    return formatMoneyForLocale(locale)
}

fun MoneyItem.formatMoneyForLocale(locale: Locale): String {
    val isNeedRawPriceRepresentation = locale.language != "ru" && currency.isNotBlank()
    return if (!isNeedRawPriceRepresentation) {
        // Backend-formatted price for ru locale or a blank currency,
        // otherwise the plain value without thousand separators followed by the currency code
        this.formatted
    } else {
        // value is read as minor units with scale 2. For example, 12345 with currency " USD" gives
        // "123.45 USD".
        BigDecimal.valueOf(value, 2).toPlainString() + " " + currency.trim()
    }
}
