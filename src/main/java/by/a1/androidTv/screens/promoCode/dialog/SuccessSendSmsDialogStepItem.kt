/*
 * Draws one numbered step row: a fixed-size gradient circle holding the step number, then the step
 * text beside it. Both use the body2 style with a 14sp line height.
 */
package by.a1.androidTv.screens.promoCode.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import by.a1.common.R
import by.a1.common.composable.Dimens

/**
 * The caller supplies the number and its text; nothing here checks that the number is positive or
 * unique.
 */
@Composable
internal fun SuccessSendSmsDialogStepItem(
    number: Int,
    text: String
) {
    // The row fills the width and wraps its height, so two lines of text make it taller. Vertical
    // centering keeps the circle level with one- or two-line text, and 10dp separates them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.spacedBy(Dimens.dimen10dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The circle is always 24dp and filled with a gradient between two colors from
        // by.a1.common.R, so the number must fit in that box.
        Box(
            modifier = Modifier
                .size(Dimens.dimen24dp)
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            colorResource(id = R.color.active_gradient_first_v3),
                            colorResource(id = R.color.active_gradient_second_v3)
                        )
                    ),
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ){
            // The number is white and bold, centered in the circle; its color comes from the app's
            // own R, not the common one.
            Text(
                text = number.toString(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.body2.copy(
                    color = colorResource(id = by.a1.androidTv.R.color.white_v3),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 14.sp
                )
            )
        }
        // The step text is light purple and light weight, cut with an ellipsis after two lines.
        Text(
            text = text,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.body2.copy(
                color = colorResource(id = by.a1.androidTv.R.color.light_purple_v3),
                fontWeight = FontWeight.Light,
                lineHeight = 14.sp
            )
        )
    }
}
