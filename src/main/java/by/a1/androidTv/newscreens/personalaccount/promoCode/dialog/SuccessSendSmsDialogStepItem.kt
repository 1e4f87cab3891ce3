/*
 * Draws one numbered instruction row: a round gradient badge holding the step number, followed by
 * the step text. The badge and the text are vertically centred and separated by a fixed gap. It is
 * called with the numbers 1 to 3 by the promo code SMS dialog.
 */
package by.a1.androidTv.newscreens.personalaccount.promoCode.dialog

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.uikit.theme.gradientBrush
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowN

@Composable
internal fun SuccessSendSmsDialogStepItem(stepIndex: Int, text: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The badge diameter goes through `scale`, while the row spacing uses the raw dp value.
        // Changing `scale` therefore resizes only the badge.
        Box(
            modifier = Modifier
                .size(scale(NewDimens.dp24.dp))
                .background(
                    brush = gradientBrush,
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center

        ) {
            // The number is rendered as its decimal string, so step 3 shows "3". Anything longer
            // than two lines is cut with an ellipsis.
            Text(
                stepIndex.toString(),
                style = MaterialTheme.typography.labelMedium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
        // The step text overrides the theme colour with `paletteLowN` and uses normal (W400)
        // weight. Text past three lines is ellipsised rather than growing the row further.
        Text(
            text,
            style = MaterialTheme.typography.labelMedium.copy(
                color = paletteLowN,
                fontWeight = FontWeight.W400
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 3
        )

    }

}
