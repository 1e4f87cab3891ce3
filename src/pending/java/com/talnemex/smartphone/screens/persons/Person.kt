/*
 * Shows one person's details as a centered Compose column: an optional circular photo loaded with
 * Coil, then the name, an optional original name, and a description that switches between four
 * lines and full length when tapped. Person owns the collapse flag and hands PersonDescription
 * both the flag and a callback that flips it. Name and OriginalName are stateless styled texts
 * that differ only in color and typography.
 */
package com.talnemex.smartphone.screens.persons

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Scale
import com.talnemex.common.content.actors.PersonItem
import com.talnemex.common.utils.descriptionColor
import com.talnemex.common.utils.originalNameColor
import resources.AppColors
import resources.Dimens

@Composable
fun Person(personItem: PersonItem) {
    Column(modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {
        val photo = personItem.photo
        // One value sets both the on-screen size of the photo and the pixel size asked of
        // getImageUrl, so the fetched image matches what is drawn.
        val defaultImageSize = 180.dp
        // With no photo, nothing is drawn in its place and the name becomes the top element.
        if (photo != null) {
            val density = LocalDensity.current
            // Converts 180 dp to whole pixels at the current density. At density 3.0 this gives
            // 540, so getImageUrl(540, 540) is called.
            val defaultImageSizeValue = with(density) {
                defaultImageSize.toPx().toInt()
            }
            // Scale.FILL and Crop fill the square completely before the circular clip, so the
            // circle has no empty bands whatever the image's aspect ratio.
            Image(painter = rememberAsyncImagePainter(model = ImageRequest.Builder(
                LocalContext.current
            ).data(
                photo.getImageUrl(
                    defaultImageSizeValue, defaultImageSizeValue
                )
            ).scale(
                Scale.FILL
            ).build(),
                contentScale = ContentScale.Crop),
                contentDescription = null,
                modifier = Modifier
                    .size(defaultImageSize)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop)
        }
        Name(name = personItem.name,
            modifier = Modifier.padding(top = dimensionResource(id = Dimens.nameTopMargin)))
        // Shown only when non-null. An empty string still adds a padded, blank row.
        personItem.originalName?.let {
            OriginalName(
                originalName = it,
                modifier = Modifier.padding(top = dimensionResource(id = Dimens.originalNameTopMargin))
            )
        }

        // Held with remember, so it survives recomposition but starts collapsed again each time
        // this composable re-enters composition.
        var isDescCollapsed by remember { mutableStateOf(true) }
        PersonDescription(
            desc = personItem.description,
            modifier = Modifier.padding(top = dimensionResource(id = Dimens.descriptionTopMargin)),
            isCollapsed = isDescCollapsed
        ) {
            // Each tap inverts the flag, and the resulting recomposition changes maxLines in
            // PersonDescription.
            isDescCollapsed = !isDescCollapsed
        }
    }
}

@Composable
private fun Name(name: String, modifier: Modifier = Modifier) {
    Text(
        text = name,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = dimensionResource(id = Dimens.screenPadding), vertical = 0.dp),
        color = colorResource(id = AppColors.textPrimary),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.subtitle1
    )
}

@Composable
private fun OriginalName(originalName: String, modifier: Modifier = Modifier) {
    Text(
        text = originalName,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = dimensionResource(id = Dimens.screenPadding), vertical = 0.dp),
        color = originalNameColor(MaterialTheme.colors),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.body2
    )
}

/**
 * isCollapsed limits the text to four lines ending in an ellipsis, and false removes the limit.
 * clickable comes before padding, so the padded margin is tappable too. The vertical padding
 * reuses descriptionTopMargin and adds to the caller's top padding.
 */
@Composable
private fun PersonDescription(desc: String, modifier: Modifier = Modifier, isCollapsed: Boolean = false, onClick: () -> Unit) {
    Text(
        text = desc,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { onClick() }
            .padding(
                horizontal = dimensionResource(id = Dimens.screenPadding),
                vertical = dimensionResource(id = Dimens.descriptionTopMargin)
            ),
        color = descriptionColor(MaterialTheme.colors),
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.body1,
        maxLines = if (isCollapsed) 4 else Int.MAX_VALUE,
        overflow = TextOverflow.Ellipsis
    )
}
