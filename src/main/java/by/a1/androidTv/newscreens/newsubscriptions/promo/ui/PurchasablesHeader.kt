package by.a1.androidTv.newscreens.newsubscriptions.promo.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.R
import by.a1.common.content.purchasableContent.Purchasable

/** The title above a list of purchasables of [type]. */
@Composable
fun PurchasablesHeader(type: String) {
    if (type == Purchasable.SUBSCRIPTION) {
        Text(
            text = stringResource(R.string.subscriptions),
            style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
        )
    }
}
