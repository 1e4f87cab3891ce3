package by.a1.smartphone.screens.downloads.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import by.a1.common.composable.Dimens
import by.a1.common.utils.runIf
import by.a1.smartphone.R

/**
 * A settings row that shows a title above a subtitle, with an optional divider below.
 */
@Composable
private fun ItemContainer(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    title: String,
    subtitle: String,
    showDivider: Boolean = true,
) {
    Column(
        modifier = modifier.runIf(onClick != null) {
            clickable {
                // The safe call is still needed because onClick stays nullable inside the lambda.
                onClick?.invoke()
            }
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title uses body1 with its size raised to 18sp.
        Text(
            text = title,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.body1.copy(
                color = colorResource(id = R.color.white_v3),
                fontSize = 18.sp,
            ),
        )
        Text(
            text = subtitle,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.body2.copy(
                color = colorResource(id = R.color.light_purple_v3),
            ),
        )
        // The divider is on by default. Pass false, for example for the last row.
        if (showDivider) {
            SettingsDivider(
                modifier = Modifier.padding(top = Dimens.dimen10dp),
            )
        }
    }
}
