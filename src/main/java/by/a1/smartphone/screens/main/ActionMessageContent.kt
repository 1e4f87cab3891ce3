/*
 * Shows a message string as one full-width, start-aligned text block in the body1 style; the
 * explicit white_v3 color and 14sp size take precedence over the color and size that body1
 * carries.
 */
package by.a1.smartphone.screens.main

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import by.a1.smartphone.R

@Composable
fun ActionMessageContent(message: String) {
    Text(
        text = message,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        color = colorResource(id = R.color.white_v3),
        fontSize = 14.sp,
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.body1,
    )
}
