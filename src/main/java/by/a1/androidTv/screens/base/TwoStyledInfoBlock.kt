/*
 * Shows a title and a description side by side in a single Row, each as its own Text with a
 * separately overridable style. They are separated by the Dimens.dimen6dp gap.
 */
package by.a1.androidTv.screens.base

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

import by.a1.androidTv.R
import by.a1.common.composable.Dimens

/**
 * The default styles are read from MaterialTheme and colorResource during composition, so they
 * follow the current theme. Both start from subtitle2 with a 14sp line height and differ only in
 * color.
 */
@Composable
fun TwoStyledInfoBlock(
    modifier: Modifier = Modifier,
    title: String,
    titleStyle: TextStyle = MaterialTheme.typography.subtitle2
        .copy(color = colorResource(R.color.light_purple_v3), lineHeight = 14.sp),
    descriptionStyle: TextStyle = MaterialTheme.typography.subtitle2
        .copy(color = colorResource(R.color.white_v3), lineHeight = 14.sp),
    description: String,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dimen6dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = title,
            style = titleStyle,
        )
        Text(
            text = description,
            style = descriptionStyle,
        )
    }
}
