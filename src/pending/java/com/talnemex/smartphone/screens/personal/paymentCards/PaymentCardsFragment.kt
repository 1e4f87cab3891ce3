package com.talnemex.smartphone.screens.personal.paymentCards

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.talnemex.common.DrawableRes
import com.talnemex.common.utils.iconColor

/**
 * Decorative icon. The null contentDescription keeps it out of accessibility announcements.
 */
private val iconContent: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = DrawableRes.ic_payment_card),
        contentDescription = null,
        tint = MaterialTheme.colors.iconColor
    )
}
