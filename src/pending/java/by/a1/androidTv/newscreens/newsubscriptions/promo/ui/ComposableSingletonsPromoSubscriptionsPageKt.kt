/*
 * Keeps one shared composable lambda that renders the promo page's section heading as a grid item.
 */
package by.a1.androidTv.newscreens.newsubscriptions.promo.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.common.R
import by.a1.uikit.theme.paletteLowI

@Suppress("ktlint:standard:function-naming", "detekt:all")
object ComposableSingletonsPromoSubscriptionsPageKt {
    @JvmField
    val lambda1: @Composable LazyGridItemScope.() -> Unit = {
        SectionTitle(
            title = stringResource(R.string.e4),
            fontWeight = FontWeight.Bold,
            fontSize = 40.sp,
            isFocused = false,
            color = paletteLowI
        )
    }
}
