/*
 * Renders a centered person profile column: an optional circular photo, the name, an optional
 * original name, and a description that toggles its line limit when tapped. Person owns the toggle
 * state and passes it down to PersonDescription together with a callback that flips it, so the
 * private text composables stay stateless. Spacing and colors come from dimension and color
 * resources and the Material theme.
 */
package by.a1.smartphone.screens.persons

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import by.a1.common.content.actors.PersonItem
import by.a1.common.utils.onSurfaceHigh
import by.a1.common.utils.onSurfaceMedium
import by.a1.smartphone.R
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size

@Composable
fun Person(personItem: PersonItem) {
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        // When photo is null the image is skipped entirely and the name becomes the top element.
        personItem.photo?.run {
            // Converts the 180dp display size to pixels for the current density, e.g. density 2.0
            // gives 360, which is requested as both width and height of the image URL.
            val sizePx = with(LocalDensity.current) { 180.dp.toPx().toInt() }
            Image(
                modifier = Modifier
                    .size(180.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop,
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(getImageUrl(sizePx, sizePx))
                        .size(Size.ORIGINAL)
                        .build(),
                    contentScale = ContentScale.Crop
                ),
                contentDescription = null
            )
        }

        Name(personItem.name, Modifier.padding(top = dimensionResource(R.dimen.default_item_padding_and_half)))
        // The original name line appears only when it is non-null.
        personItem.originalName?.let {
            OriginalName(it, Modifier.padding(top = dimensionResource(R.dimen.margin_micro)))
        }

        // remember keeps the flag across recompositions; it starts as true, so the description
        // first shows at most four lines, and each tap flips it.
        var expanded by remember { mutableStateOf(true) }
        PersonDescription(
            s = personItem.description,
            modifier = Modifier.padding(top = dimensionResource(R.dimen.margin_small)),
            expanded = expanded,
            onClick = { expanded = !expanded }
        )
    }
}


/**
 * The main name uses a fixed color resource and the h6 style, while OriginalName below uses the
 * theme's medium-emphasis color and the smaller subtitle1 style.
 */
@Composable
private fun Name(s: String, modifier: Modifier = Modifier) {
    Text(
        text = s,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = dimensionResource(R.dimen.margin_default)),
        color = colorResource(R.color.white_v3),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.h6,
    )
}

@Composable
private fun OriginalName(s: String, modifier: Modifier = Modifier) {
    Text(
        text = s,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = dimensionResource(R.dimen.margin_default)),
        color = MaterialTheme.colors.onSurfaceMedium,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.subtitle1,
    )
}

@Composable
private fun PersonDescription(
    s: String,
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    onClick: () -> Unit
) {
    Text(
        text = s,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable(onClick = onClick)
            .padding(
                horizontal = dimensionResource(R.dimen.margin_default),
                vertical = dimensionResource(R.dimen.margin_small)
            ),
        color = MaterialTheme.colors.onSurfaceHigh,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Start,
        maxLines = if (expanded) 4 else Int.MAX_VALUE,
        style = MaterialTheme.typography.body2,
    )
}
