/*
 * Holds an icon resource, a title and a type for one label on a subscription card.
 */
package by.a1.androidTv.newscreens.newsubscriptions.base.data

import androidx.annotation.DrawableRes

data class SubscriptionLabel(
    @DrawableRes val imgResId: Int,
    val title: String,
    val type: SubscriptionLabelType
)
