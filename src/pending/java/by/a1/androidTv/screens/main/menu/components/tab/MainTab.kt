/*
 * Draws one row of the main menu for a Pages entry: an optional icon and the page title on the
 * left, and an optional arrow on the right. The icon is loaded from a URL via Coil when the page
 * has iconFilled, otherwise it is taken from a vector resource, and otherwise it is left out. One
 * tint colour, chosen by isActive, is applied to the title, the arrow and every icon that is not
 * an avatar. The isFocused parameter is not read in this function.
 */
package by.a1.androidTv.screens.main.menu.components.tab

import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import by.a1.androidTv.R
import by.a1.androidTv.screens.main.data.Pages
import by.a1.common.composable.Dimens
import by.a1.common.utils.runIf
import coil.compose.SubcomposeAsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Size
import kotlinx.coroutines.Dispatchers

/**
 * Shared by the icon size and the row's start padding, so changing it moves the whole row as well
 * as resizing the icon.
 */
val menuIconSize = Dimens.dimen48dp / Dimens.ratio

@Composable
fun MainTab(
    modifier: Modifier,
    page: Pages,
    isFocused: Boolean,
    isActive: Boolean,
) {
    // The active page uses the action colour and every other page uses white.
    val imageTintColor = if (isActive) colorResource(R.color.action_v3) else colorResource(R.color.white_v3)
    // SpaceBetween keeps the icon and title group at the start of the row and the arrow at the far
    // end.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = Dimens.dimen10dp / Dimens.ratio + menuIconSize,
                top = Dimens.dimen8dp / Dimens.ratio,
                end = Dimens.dimen10dp / Dimens.ratio,
                bottom = Dimens.dimen8dp / Dimens.ratio
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(Dimens.dimen20dp), verticalAlignment = Alignment.CenterVertically) {
            // run makes iconFilled the receiver of getImageUrl. The block's result is Unit and
            // never null, so the predefined resource is used only when iconFilled is null; when
            // both are null, only the title is shown.
            page.iconFilled?.run {
                val density = LocalDensity.current
                // The dp size is converted to pixels so the URL asks for an image at the size it
                // is drawn, for example 48dp / ratio rounded to pixels for both width and height.
                val iconSize = with(density) {
                    menuIconSize.roundToPx()
                }
                val imageUrl = getImageUrl(
                    width = iconSize,
                    height = iconSize,
                    scaleType = ImageView.ScaleType.CENTER_CROP
                )
                val context = LocalContext.current
                // The disk cache is off and the memory cache key adds page.id to the URL, so two
                // pages with the same URL get separate entries. Size.ORIGINAL decodes what the
                // sized URL returns without scaling it again. Avatar icons are clipped to a circle
                // and not tinted.
                SubcomposeAsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(imageUrl)
                        .diskCachePolicy(CachePolicy.DISABLED)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .networkCachePolicy(CachePolicy.ENABLED)
                        .dispatcher(Dispatchers.IO)
                        .memoryCacheKey(imageUrl + page.id)
                        .size(Size.ORIGINAL)
                        .allowHardware(true)
                        .build(),
                    contentDescription = page.title,
                    modifier = Modifier
                        .size(menuIconSize)
                        .runIf(page.isAvatarIcon) { clip(CircleShape) }
                        .align(Alignment.CenterVertically),
                    colorFilter = if (page.isAvatarIcon.not()) ColorFilter.tint(imageTintColor) else null,
                )
            } ?: page.predefinedImageRes?.let { drawableRes ->
                Icon(
                    modifier = Modifier.size(menuIconSize),
                    imageVector = ImageVector.vectorResource(id = drawableRes),
                    contentDescription = "",
                    tint = imageTintColor
                )
            }

            // The title is kept to one line, and its font size is scaled by the same ratio as the
            // other dimensions.
            Text(
                modifier = Modifier.wrapContentWidth(),
                maxLines = 1,
                style = MaterialTheme.typography.h4.copy(
                    color = imageTintColor,
                    fontSize = 36.sp / Dimens.ratio,
                    fontWeight = FontWeight.W400,
                    fontFamily = FontFamily(Font(R.font.nunito_sans_light)),
                ),
                text = page.title
            )
        }

        // The arrow is shown only when the page asks for it and is not a TV page.
        if (page.arrowIsVisible && page.isTvPage.not()) {
            Image(
                modifier = Modifier
                    .size(Dimens.sizeArrowRight)
                    .align(Alignment.CenterVertically),
                painter = painterResource(id = R.drawable.ic_goto),
                contentDescription = null,
                colorFilter = ColorFilter.tint(imageTintColor),
            )
        }
    }
}
