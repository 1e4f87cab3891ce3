/*
 * Renders the children of a content card from a CardItem: a clipped, optionally bordered image
 * card plus optional label, corner slots, tags, a catalog-header strip and a title/subtitle block.
 * Each child is tagged with a layoutId string ("contentImage", "label", "topEndPlace",
 * "bottomEndPlace", "contentTag", "age", "serialsLine", "titleLine") by which an enclosing Layout
 * can find and place it. The pixel size wPx/hPx drives every image URL request, while wDp sizes
 * the title icon on screen. Most pieces are emitted only when their CardInfo field is non-null or
 * their flag is set.
 */
package by.a1.common.composable.carditem

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import by.a1.common.R
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.utils.onBackgroundHigh
import by.a1.common.utils.onBackgroundMedium
import by.a1.common.widgets.CardM3
import by.a1.commonUtils.context.isLightTheme

import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size

/**
 * wPx and hPx are the card size in pixels and are used only to build image URLs; wDp is the width
 * in dp and is used for on-screen icon size. When given, topEndContent replaces the studio icon,
 * and bottomEndContent also widens the title's end padding.
 */
internal class CardItemComposableContent(
    private val item: CardItem,
    private val wPx: Int,
    private val hPx: Int,
    private val isFocused: Boolean,
    private val topEndContent: @Composable (Modifier.() -> Unit)?,
    private val bottomEndContent: @Composable (Modifier.() -> Unit)?,
    private val isForceWithoutSubtitles: Boolean,
    private val wDp: Float
) {

    @Composable
    operator fun invoke() {
        // A null image gives a null URL and so a null bgRequest, which CardItemBody receives as
        // is. The scaled sizes are truncated by toInt, so a factor of 1.5 on 301 px asks for 451
        // px.
        val image = backgroundImage(item)
        val backgroundImageUrl = image?.getImageUrl(
            (wPx * multi(item)).toInt(),
            (hPx * multi(item)).toInt(),
            null,
            item.cardInfo.contentImage.isBlurred
        )
        // Size.ORIGINAL keeps the decoded bitmap at its source size instead of the view size,
        // since the URL already requests a scaled size.
        val bgRequest = backgroundImageUrl?.let {
            ImageRequest.Builder(LocalContext.current)
                .data(it)
                .size(Size.ORIGINAL)
                .build()
        }

        // isPerson controls the body rendering, the title's two-line limit and the centring of the
        // text block.
        val isPerson = item.type == CardLayoutType.PERSON
        // Corner radius in percent: round images for people, audio shows and radio stations
        val radius = if (
            setOf(ContentType.ACTORS, ContentType.AUDIOSHOWS, ContentType.RADIO_STATIONS).contains(item.cardInfo.contentType) ||
            item.cardInfo.imageShape == CardInfo.ImageShapeType.CIRCLE
        ) 50 else 4
        val cardShape = RoundedCornerShape(radius)

        // The white 2 dp border appears only while focused; the background stays transparent so
        // CardItemBody supplies all of the visible fill.
        CardM3(
            modifier =
            Modifier
                .aspectRatio(backgroundRatio(item.type))
                .layoutId("contentImage")
                .clip(RoundedCornerShape(radius)),
            shape = cardShape,
            backgroundColor = Color.Transparent,
            border = if (isFocused) BorderStroke(2.dp, Color.White) else null,
            elevation = 0.dp
        ) {
            CardItemBody(bgRequest, isPerson, item)
        }

        // The label's colours come from the label itself, and its 4 dp corners are absolute rather
        // than a percentage like the card's.
        item.cardInfo.label?.let { label ->
            Box(
                Modifier
                    .layoutId("label")
                    .background(Color(label.backgroundColor), RoundedCornerShape(4.dp))
                    .padding(
                        horizontal = dimensionResource(R.dimen.default_item_padding),
                        vertical = dimensionResource(R.dimen.text_padding_half)
                    )
            ) {
                Text(
                    label.name,
                    color = Color(label.textColor),
                    maxLines = 1,
                    style = MaterialTheme.typography.overline,
                    textAlign = TextAlign.Center
                )
            }
        }

        // A caller-supplied top-end slot wins; the studio icon is used only when there is no slot
        // and studioIcon is non-null.
        if (topEndContent != null) {
            topEndContent.invoke(Modifier.layoutId("topEndPlace"))
        } else {
            item.cardInfo.studioIcon?.let { studioIcon ->
                Image(
                    modifier = Modifier
                        .layoutId("topEndPlace")
                        .wrapContentSize(Alignment.TopEnd),
                    contentDescription = null,
                    painter =
                    rememberAsyncImagePainter(
                        studioIcon.getImageUrl(
                            wPx / 5,
                            wPx / 5,
                            null,
                            false
                        )
                    )
                )
            }
        }

        // Nothing is emitted here when bottomEndContent is null, and the title then gets no extra
        // end padding.
        bottomEndContent?.invoke(Modifier.layoutId("bottomEndPlace").wrapContentSize(Alignment.TopEnd))

        // The content tag and the age tag share the same semi-transparent black badge style and
        // differ only in their layoutId.
        item.cardInfo.contentTag?.let { tag ->
            Box(
                Modifier.layoutId("contentTag").background(color = Color.Black.copy(alpha = 0.7f)).padding(4.dp)
            ) {
                Text(
                    text = tag,
                    color = Color.White,
                    maxLines = 1,
                    style = MaterialTheme.typography.overline
                )
            }
        }

        item.cardInfo.ageRestrictionTag?.let { tag ->
            Box(
                Modifier.layoutId("age").background(color = Color.Black.copy(alpha = 0.7f)).padding(4.dp)
            ) {
                Text(
                    text = tag,
                    color = Color.White,
                    maxLines = 1,
                    style = MaterialTheme.typography.overline
                )
            }
        }

        // The strip is 4 dp high and stretched to full width by FillWidth.
        if (item.cardInfo.displayCatalogHeader) {
            Image(
                modifier = Modifier.layoutId("serialsLine").height(4.dp),
                painter = painterResource(R.drawable.serials_lines),
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )
        }

        // The card icon is resolved for the current light or dark theme. When wPx is 0 or less, no
        // URL is built and no icon is shown, which avoids requesting a zero-sized image; integer
        // division means 12 px gives 2 px.
        val imageCardIcon = item.cardInfo.cardIcon.getImage(LocalContext.current.isLightTheme)?.let { image ->
            if (wPx > 0) {
                image.getImageUrl(wPx / 5, wPx / 5, null, false)
            } else {
                null
            }
        }

        // The whole title line is skipped if either the item or the caller disables subtitles.
        if (!item.withoutSubtitles && !isForceWithoutSubtitles) {
            Row(Modifier.layoutId("titleLine")) {
                if (imageCardIcon != null) {
                    // The on-screen size of wDp / 5 matches the wPx / 5 pixels requested for
                    // imageCardIcon.
                    Image(
                        modifier = Modifier
                            .size((wDp / 5).dp, (wDp / 5).dp)
                            .padding(end = 4.dp),
                        painter = rememberAsyncImagePainter(model = imageCardIcon),
                        contentDescription = null
                    )
                }
                // weight(1f) gives the text block all of the row width left after the optional
                // icon.
                Box(Modifier.weight(1f).fillMaxWidth().wrapContentHeight()) {
                    // For person cards the column is centred in its box; otherwise it sits at the
                    // default top-start position, with its children arranged from the bottom.
                    Column(
                        if (isPerson) Modifier.align(Alignment.Center) else Modifier,
                        Arrangement.Bottom,
                        Alignment.Start
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            TitleIcon(cardInfo = item.cardInfo, impModifier = (Modifier.size(16.dp).padding(2.dp)))
                            // The end padding is default_item_padding_and_half only when a
                            // bottom-end slot exists, keeping the title clear of it, and 0.dp
                            // otherwise. A null title renders as an empty string.
                            Text(
                                modifier = Modifier.padding(
                                    start = dimensionResource(R.dimen.margin_tiny),
                                    end =
                                    (
                                        if (bottomEndContent != null) {
                                            dimensionResource(R.dimen.default_item_padding_and_half)
                                        } else {
                                            null
                                        }
                                        )
                                        ?: 0.dp
                                ),
                                text = item.cardInfo.title ?: "",
                                color = MaterialTheme.colors.onBackgroundHigh,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = if (isPerson) 2 else 1,
                                style = titleStyle(item.type),
                                textAlign = if (isPerson) TextAlign.Center else null
                            )
                        }
                        // The subtitle row is added only when the subtitle is non-null, and it is
                        // always limited to one ellipsized line.
                        item.cardInfo.subtitle?.let {
                            Text(
                                text = it,
                                color = MaterialTheme.colors.onBackgroundMedium,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.caption
                            )
                        }
                    }
                }
            }
        }
    }
}
