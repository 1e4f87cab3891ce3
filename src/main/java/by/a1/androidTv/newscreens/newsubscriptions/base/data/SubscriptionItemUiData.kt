/*
 * Holds the display data for one subscription offer card: texts, background brush, labels,
 * optional poster and product id.
 */
package by.a1.androidTv.newscreens.newsubscriptions.base.data

import androidx.compose.ui.graphics.Brush

data class SubscriptionItemUiData(
    val title: String,
    val buttonText: String,
    val description: String,
    val backgroundBrush: Brush,
    val labels: List<SubscriptionLabel>,
    val posterUrl: String?,
    val productId: String
)
