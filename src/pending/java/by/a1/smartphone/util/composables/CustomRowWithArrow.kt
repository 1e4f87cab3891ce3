package by.a1.smartphone.util.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

import by.a1.common.utils.customTextStyle
import by.a1.common.utils.EvaluateAspectRatio
import by.a1.smartphone.R

@Composable
fun CustomRowWithArrow(
    text: String,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    onClick: () -> Unit,
    rowModifier: Modifier,
    textModifier: Modifier,
    width: Dp
) {

    // Modifiers in rowModifier come before clickable, so any padding there sits outside the touch
    // and ripple area. SpaceBetween pushes the arrow to the far end.
    Row(
        modifier = rowModifier.clickable { onClick() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            modifier = textModifier
                .wrapContentWidth()
                .wrapContentHeight(),
            style = customTextStyle(fontSize, lineHeight)
        )
        val (ratio, painter) = EvaluateAspectRatio(resId = R.drawable.ic_menu_arrow)
        // The arrow's width is fixed and its height follows from the drawable's ratio, e.g. 8.dp
        // wide at ratio 0.5 gives 16.dp tall. FillBounds cannot distort it because the box already
        // has those proportions. Null description keeps the decorative arrow out of accessibility,
        // since the text carries the meaning.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .width(width)
                .aspectRatio(ratio),
            contentScale = ContentScale.FillBounds
        )
    }
}
