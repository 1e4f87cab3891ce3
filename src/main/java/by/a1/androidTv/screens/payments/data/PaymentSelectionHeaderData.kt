/*
 * Carries a payment-selection header: a required title, plus an optional subtitle, HTML
 * description, background URL and formatted price.
 */
package by.a1.androidTv.screens.payments.data

import by.a1.common.payments.FormattedPrice

data class PaymentSelectionHeaderData(
    val title: String,
    val subtitle: String?,
    val descriptionHtml: String?,
    val backgroundUrl: String?,
    val formattedPrice: FormattedPrice?
)
