/*
 * Draws one menu tab row. The row holds a single-line title on the left and, when requested, an
 * arrow icon pushed to the right edge. Both are tinted with one color that depends on whether the
 * tab is selected. The title comes from the explicit title argument, otherwise from pages' title,
 * otherwise an empty string.
 */
package by.a1.androidTv.screens.main.menu.components.tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import by.a1.androidTv.R
import by.a1.androidTv.screens.main.data.Pages
import by.a1.common.composable.Dimens

/**
 * The title default reads pages only when no title is passed, so an explicit title always wins
 * over pages; with neither given, an empty label is drawn. The caller's modifier is applied only
 * to the Text, while the Row builds its own chain from a fresh Modifier.
 */
@Composable
fun PageTab(
    modifier: Modifier = Modifier,
    pages: Pages? = null,
    selected: Boolean,
    title: String = pages?.title ?: "",
    showArrow: Boolean = false
) {
    // This one color drives both the text and the arrow tint, so a change in selection state
    // recolors them together.
    val color = if (selected) {
        colorResource(id = R.color.action_v3)
    } else {
        colorResource(id = R.color.white_v3)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = Dimens.dimen20dp.div(Dimens.ratio),
                vertical = Dimens.dimen8dp.div(Dimens.ratio)
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = modifier
                .wrapContentWidth(),
            color = color,
            maxLines = 1,
            style = MaterialTheme.typography.h4.copy(
                color = color,
                fontSize = 32.sp.div(Dimens.ratio),
                fontWeight = FontWeight.W400,
                fontFamily = FontFamily(
                    Font(R.font.nunito_sans_light)
                )
            )
        )

        // Without the arrow, SpaceBetween leaves the lone title at the start of the row.
        if (showArrow) {
            Image(
                modifier = Modifier
                    .size(Dimens.sizeArrowRight)
                    .align(Alignment.CenterVertically),
                painter = painterResource(id = R.drawable.ic_goto),
                contentDescription = null,
                colorFilter = ColorFilter.tint(color),
            )
        }
    }
}
