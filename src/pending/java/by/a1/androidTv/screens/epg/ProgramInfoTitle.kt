/*
 * Shows a program info tab's title as centred, medium-weight text in the white_v3 colour, padded
 * horizontally by the caller's value.
 */
package by.a1.androidTv.screens.epg

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import by.a1.androidTv.R
import by.a1.androidTv.screens.epg.data.ProgramInfoTab

@Composable
fun ProgramInfoTitle(horizontalPadding: Dp, item: ProgramInfoTab) {

    Text(
        modifier = Modifier.padding(
            horizontal = horizontalPadding
        ),
        text = item.title,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.body2.copy(
            color = colorResource(id = R.color.white_v3),
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp
        )
    )
}
