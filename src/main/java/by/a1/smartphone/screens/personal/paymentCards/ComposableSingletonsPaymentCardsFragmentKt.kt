/*
 * Holds a composable lambda that draws the delete drawable as an icon, tinted with the theme's
 * onSurfaceHigh colour and without a content description.
 */
package by.a1.smartphone.screens.personal.paymentCards

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import by.a1.common.R
import by.a1.common.utils.onSurfaceHigh

internal object ComposableSingletonsPaymentCardsFragmentKt {
    val deleteIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_delete),
            contentDescription = null,
            tint = MaterialTheme.colors.onSurfaceHigh,
        )
    }
}
