/*
 * Draws one row of a TV channel list: an optional channel number, a channel icon, a subtitle line
 * with an optional title line under it, and an arrow shown only on focus. When isLoading is true,
 * each slot is replaced by a shimmer box or skeleton line of a similar size, so the row keeps its
 * layout while data loads. The icon comes from the card or, failing that, from the matching short
 * channel found through the activity's view model. Colours switch on isActive, and the text lines
 * scroll as a marquee only when isMarquee and isFocused are both true.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.channel

import androidx.compose.foundation.Image
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.shimmer
import by.a1.androidTv.screens.main.cardIconSize
import by.a1.androidTv.screens.main.LocalActivity
import by.a1.androidTv.screens.main.menu.components.SkeletonLine
import by.a1.androidTv.screens.main.tvChannelBoxWidth
import by.a1.androidTv.screens.player.PreviewImage
import by.a1.common.composable.Dimens.dimen10dp
import by.a1.common.composable.Dimens.dimen12dp
import by.a1.common.composable.Dimens.dimen14dp
import by.a1.common.composable.Dimens.dimen30dp
import by.a1.common.composable.Dimens.dimen4dp
import by.a1.common.composable.Dimens.dimen6dp
import by.a1.common.content.cards.CardInfo
import by.a1.common.utils.runIf
import by.a1.commonUtils.context.isLightTheme
import coil.size.Size
import kotlin.math.roundToInt

@Composable
@Suppress("LongMethod")
fun TvChannelTab(
    modifier: Modifier = Modifier,
    isActive: Boolean,
    cardInfo: CardInfo,
    isFocused: Boolean = false,
    isMarquee: Boolean,
    number: Int?,
    isLoading: Boolean = false
) {
    // Takes the last entry in currentShortChannelsList whose id equals cardInfo.resourceId, or
    // null when none matches; only its logo is used below.
    val shortChannel = LocalActivity.current.viewModel.shortChannelManager
        .currentShortChannelsList.findLast { it.id == cardInfo.resourceId }
    // Falls back to the channel logo when the card has no icon
    val image = cardInfo.cardIcon.getImage(LocalContext.current.isLightTheme()) ?:
                shortChannel?.logo?.getImage(LocalContext.current.isLightTheme())
    // Used for the subtitle and the focus arrow: the action colour when active, white otherwise.
    val color = if (isActive) colorResource(by.a1.androidTv.R.color.action_v3)
    else colorResource(by.a1.androidTv.R.color.white_v3)
    // Used for the number and the title: the same action colour when active, light purple
    // otherwise, so an active row shows all its text in one colour.
    val color2 = colorResource(
        if (isActive) by.a1.androidTv.R
            .color.action_v3 else by.a1.androidTv.R.color.light_purple_v3
    )
    val density = LocalDensity.current
    // Converts the icon size from dp to whole pixels for the image request, so the image is
    // requested at the size it is drawn.
    val imageWidth = with(density) { cardIconSize.toPx().roundToInt() }
    // Fixed width for the text column: the channel box width minus four times dimen10dp and the
    // icon width. Because the column has a fixed width rather than a weight, long text is cut with
    // an ellipsis or scrolled inside it.
    val width = tvChannelBoxWidth - 4 * dimen10dp - cardIconSize
    val shape = RoundedCornerShape(dimen4dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = dimen10dp,
                vertical = dimensionResource(id = by.a1.androidTv.R.dimen.margin_small)
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // While loading, a small shimmer box takes the number's place. When loading is done and
        // number is null, nothing is drawn here, so the icon moves to the start.
        if (isLoading) {
            Box(
                modifier = Modifier
                    .size(dimen14dp)
                    .shimmer(isLoading = true, shape = shape)
            )
        } else if (number != null) {
            // The caller's modifier goes on this Text and on both text lines below, not on the
            // outer Row.
            Text(
                text = number.toString(),
                modifier = modifier
                    .width(dimen30dp),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.subtitle2.copy(
                    color = color2,
                    lineHeight = 14.sp
                )
            )
        }
        // weight(1f) gives this row all the space left between the number slot and the arrow.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = dimen6dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(dimen6dp)

        ) {
            if (isLoading) {
                Box(
                    modifier = Modifier
                        .size(cardIconSize)
                        .shimmer(isLoading = true, shape = shape)
                )
            } else {
                Box(
                    modifier = Modifier.size(cardIconSize),
                    contentAlignment = Alignment.Center
                ) {
                    // image is null when neither the card icon nor the short channel logo yields
                    // one. The request is a square of imageWidth pixels.
                    PreviewImage(
                        image,
                        1f,
                        ContentScale.Fit,
                        R.drawable.default_background,
                        size = Size(imageWidth, imageWidth),
                        shape = shape
                    )
                }
            }
            Column(
                modifier = Modifier.width(width),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (isLoading) {
                    SkeletonLine(modifier = Modifier.fillMaxWidth())
                    Spacer(modifier = Modifier.height(dimen6dp))
                    // The second skeleton line is shorter and narrower (70% width), matching the
                    // smaller title line.
                    SkeletonLine(modifier = Modifier.fillMaxWidth(0.7f), height = dimen12dp)
                } else {
                    // A null subtitle becomes an empty string, so this line is always drawn,
                    // unlike the title below.
                    Text(
                        text = cardInfo.subtitle ?: "",
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.subtitle2.copy(
                            color = color,
                            lineHeight = 14.sp
                        ),
                        modifier = modifier
                            .wrapContentWidth()
                            .runIf(isMarquee && isFocused) {
                                // Int.MAX_VALUE iterations keeps the text scrolling for as long as
                                // the row stays focused.
                                basicMarquee(iterations = Int.MAX_VALUE)
                            }
                    )
                    // With no title the second line is left out entirely, so the row has only the
                    // subtitle.
                    cardInfo.title?.let {
                        Text(
                            text = it,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.subtitle2.copy(
                                color = color2,
                                fontSize = 10.sp,
                                lineHeight = 14.sp
                            ),
                            modifier = modifier
                                .wrapContentWidth()
                                .runIf(isMarquee && isFocused) {
                                    basicMarquee(iterations = Int.MAX_VALUE)
                                }
                        )
                    }
                }
            }
        }
        // The arrow appears only on focus. It is tinted with color, so it follows the subtitle:
        // the action colour when active, white otherwise. Its null contentDescription marks it as
        // decorative.
        if (isFocused) {
            Image(
                modifier = Modifier
                    .size(dimen10dp)
                    .align(Alignment.CenterVertically),
                painter = painterResource(id = by.a1.androidTv.R.drawable.ic_goto),
                contentDescription = null,
                colorFilter = ColorFilter.tint(color)
            )
        }
    }
}
