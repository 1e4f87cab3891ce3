/*
 * Emits the separate pieces of one card as sibling composables with no wrapping container: image,
 * label, top-end and bottom-end slots, content and age tags, serials line, and the title block.
 * Each piece carries a layoutId, so the caller's layout can measure and place it by that id. The
 * image URL is built from the pixel size scaled by the focus factor. Coil then loads it at
 * original size. Most optional pieces appear only when their cardInfo field is non-null or their
 * flag is set. The title block is skipped when either subtitle flag asks for that.
 */
package com.talnemex.common.composable.carditem

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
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

import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size

import com.talnemex.common.R
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.utils.subtitleColor
import com.talnemex.common.utils.titleColor
import com.talnemex.common.widgets.CardM3
import com.talnemex.libcommonutils.context.isLightTheme

@Composable
internal fun CardItemContent(
    item: CardItem,
    wPx: Int,
    hPx: Int,
    isFocused: Boolean,
    topEndContent: (@Composable (Modifier) -> Unit)?,
    bottomEndContent: (@Composable (Modifier) -> Unit)?,
    isForceWithoutSubtitles: Boolean,
    wDp: Float
) {
    // The requested pixel size is the card size times the focus factor, truncated by toInt. For
    // example, 200×300 px with a factor of 1.1 requests 220×330. When no card image exists, the
    // URL and the request are null, and AsyncImage receives a null model.
    val imageUrl = getCardImage(item)?.getImageUrl(
        (wPx * getFocusScale(item)).toInt(),
        (hPx * getFocusScale(item)).toInt(),
        null,
        item.cardInfo.contentImage.isBlurred
    )
    // Size.ORIGINAL makes Coil keep the source dimensions instead of resizing to the view, because
    // the URL already asks for the wanted pixel size.
    val imageRequest = imageUrl?.let {
        ImageRequest.Builder(LocalContext.current)
            .data(imageUrl)
            .size(Size.ORIGINAL)
            .build()
    }

    // Decided by layout type, not content type. It switches the image to FillBounds, centers the
    // title on up to two lines, and aligns the title column.
    val isActor = item.type == CardLayoutType.PERSON
    // The Int overload of RoundedCornerShape is a percentage. 50 rounds the corners into a circle
    // or oval for actors, audio shows, radio stations or circle-shaped images, and 4 gives
    // slightly rounded corners. The clip and the card shape repeat the same condition, so a change
    // to one must be mirrored in the other.
    CardM3(
        modifier = Modifier
            .aspectRatio(
                ratio = getAspectRatio(item.type),
                matchHeightConstraintsFirst = false
            )
            .layoutId("contentImage")
            .clip(
                RoundedCornerShape(
                    if (item.cardInfo.contentType in listOf(
                            ContentType.ACTORS,
                            ContentType.AUDIOSHOWS,
                            ContentType.RADIO_STATIONS
                        )
                        || item.cardInfo.imageShape == CardInfo.ImageShapeType.CIRCLE
                    ) 50
                    else 4
                )
            ),
        shape = RoundedCornerShape(
            if (item.cardInfo.contentType in listOf(
                    ContentType.ACTORS,
                    ContentType.AUDIOSHOWS,
                    ContentType.RADIO_STATIONS
                )
                || item.cardInfo.imageShape == CardInfo.ImageShapeType.CIRCLE
            ) 50
            else 4
        ),
        containerColor = Color.f(),
        elevation = 0.dp,
        border = if (isFocused) BorderStroke(2.dp, Color.h()) else null
    ) {
        // Person cards stretch the picture to the card bounds. Others crop it to fill without
        // distortion.
        AsyncImage(
            model = imageRequest,
            contentDescription = null,
            contentScale = if (isActor) ContentScale.FillBounds else ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
    }

    // Shown only when the card has a label. Its colors come from the label data itself.
    item.cardInfo.label?.let { label ->
        Box(
            modifier = Modifier
                .layoutId("label")
                .background(
                    Color(label.backgroundColor),
                    RoundedCornerShape(4.dp)
                )
                .padding(
                    horizontal = dimensionResource(R.dimen.label_padding_horizontal),
                    vertical = dimensionResource(R.dimen.label_padding_vertical)
                )
        ) {
            Text(
                text = label.name,
                color = Color(label.textColor),
                textAlign = TextAlign.a(),
                maxLines = 1,
                style = MaterialTheme.typography.l()
            )
        }
    }
    // Falls back to the studio icon when no top-end content is given
    topEndContent
        ?.invoke(Modifier.layoutId("topEndPlace"))
        ?: item.cardInfo.studioIcon
            ?.let { studioIcon ->
                val iconSize = wPx / 5
                // The icon is requested at a fifth of the card width, using integer division. For
                // example, 200 px gives a 40×40 request.
                Image(
                    painter = rememberAsyncImagePainter(
                        studioIcon.getImageUrl(iconSize, iconSize, null, false)
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .layoutId("topEndPlace")
                        .wrapContentSize(Alignment.n())
                )
            }
    // No fallback here: nothing is emitted at the bottom end when no content is passed in.
    bottomEndContent?.invoke(Modifier.layoutId("bottomEndPlace").wrapContentSize(Alignment.n()))
    // The content tag and the age tag below share the same look: one line of text on a 70 % opaque
    // background with 4 dp padding.
    item.cardInfo.contentTag?.let { contentTag ->
        Box(
            modifier = Modifier
                .layoutId("contentTag")
                .background(Color.a().copy(alpha = 0.7f))
                .padding(4.dp)
        ) {
            Text(
                text = contentTag,
                color = Color.h(),
                maxLines = 1,
                style = MaterialTheme.typography.l()
            )
        }
    }
    // Emitted only when an age restriction tag is present.
    item.cardInfo.ageRestrictionTag?.let { ageRestrictionTag ->
        Box(
            modifier = Modifier
                .layoutId("age")
                .background(Color.a().copy(alpha = 0.7f))
                .padding(4.dp)
        ) {
            Text(
                text = ageRestrictionTag,
                color = Color.h(),
                maxLines = 1,
                style = MaterialTheme.typography.l()
            )
        }
    }
    // The serials line is a fixed 4 dp strip, drawn only when displayCatalogHeader is true.
    if (item.cardInfo.displayCatalogHeader) {
        Image(
            painter = painterResource(R.drawable.serials_line),
            contentDescription = null,
            modifier = Modifier
                .layoutId("serialsLine")
                .height(4.dp),
            contentScale = ContentScale.c()
        )
    }
    // The icon variant follows the current light or dark theme. A width of zero or less yields no
    // URL, so no icon is drawn.
    val iconUrl = item.cardInfo.cardIcon.getImage(LocalContext.current.isLightTheme)
        ?.takeIf { wPx > 0 }
        ?.getImageUrl(wPx / 5, wPx / 5, null, false)
    // Both the item's own flag and the forced flag must be false for any title or subtitle to
    // appear.
    if (!item.withoutSubtitles && !isForceWithoutSubtitles) {
        Row(
            modifier = Modifier.layoutId("titleLine")
        ) {
            if (iconUrl != null) {
                // Drawn at a fifth of wDp, matching the wPx / 5 pixel request. Because padding
                // follows size, the 4 dp end gap comes out of that square rather than being added
                // to it.
                Image(
                    painter = rememberAsyncImagePainter(iconUrl),
                    contentDescription = null,
                    modifier = Modifier
                        .size(wDp.div(5).dp, wDp.div(5).dp)
                        .padding(end = 4.dp),
                )
            }
            // Weight 1 gives this box all row width left after the optional icon.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()
                    .wrapContentHeight()
            ) {
                // Only actor cards give the column an alignment inside the box. Other cards keep
                // the box's default placement.
                Column(
                    modifier = if (isActor) Modifier.align(Alignment.e()) else Modifier,
                    verticalArrangement = Arrangement.a(),
                    horizontalAlignment = Alignment.k(),
                ) {
                    Row(verticalAlignment = Alignment.i()) {
                        // A 16 dp slot with 2 dp inner padding, fed the card info, sits ahead of
                        // the title on the same line.
                        CardItemSupport(
                            item.cardInfo,
                            modifier = Modifier
                                .size(16.dp)
                                .padding(2.dp)
                        )
                        val style = titleStyle(item.type)
                        // A missing title becomes an empty string, so the Text is still emitted.
                        // Overflowing text is cut according to the given overflow mode.
                        Text(
                            text = item.cardInfo.title.orEmpty(),
                            color = MaterialTheme.colors.titleColor(),
                            textAlign = if (isActor) TextAlign.a() else null,
                            overflow = TextOverflow.b(),
                            maxLines = if (isActor) 2 else 1,
                            style = style,
                        )
                    }

                    // The subtitle is omitted entirely when null and otherwise limited to a single
                    // line.
                    item.cardInfo.subtitle?.let {
                        Text(
                            text = it,
                            color = MaterialTheme.colors.subtitleColor(),
                            overflow = TextOverflow.b(),
                            maxLines = 1,
                            style = MaterialTheme.typography.e()
                        )
                    }
                }
            }
        }
    }
}
