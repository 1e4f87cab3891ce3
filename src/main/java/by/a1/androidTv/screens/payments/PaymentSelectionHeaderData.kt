/*
 * Holds what the payment-selection header shows: title, optional subtitle, HTML description,
 * background image and formatted price.
 */
package by.a1.androidTv.screens.payments

import by.a1.common.content.images.Image
import by.a1.common.payments.FormattedPrice

internal data class PaymentSelectionHeaderData(
    val title: String,
    val subtitle: String?,
    val descriptionHtml: String?,
    val background: Image?,
    val formattedPrice: FormattedPrice?,
)
