/*
 * Composables that draw the header area of a TV content screen: a preview image, and a details
 * column with a fading header line and a fading title block. ContentDetails animates both parts.
 * The title block picks a card, VOD or page header from the item's runtime type, and the card and
 * VOD paths feed one private CardHeader that stacks a subtitle, a rating row and a logo or bold
 * title. Boolean resources choose the subtitle source, duration or age tag, logo use and the
 * column's end padding.
 */
package by.a1.androidTv.screens.main

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.fadeAnimation
import by.a1.androidTv.screens.player.PreviewImage
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.images.Image
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.ui.content.DisplayImage
import by.a1.common.utils.gradientImageBorderModifier

const val contentDetailsHalfwayHorizontalFraction = 0.5f

// Full-width images span the box with a 3:1 ratio; others are 16:9 and pinned to the top end.
@Composable
fun BoxScope.ContentImage(info: ImageInfo?, maxWidthFraction: Float = 0.6f, showGradientBorder: Boolean = true) {
    // A null info draws nothing at all, and the full-width branch ignores maxWidthFraction.
    if (info?.fullWidth == true) {
        Box(modifier = Modifier.aspectRatio(3f)) {
            PreviewImage(
                image = info.image,
                defaultImage = R.drawable.empty_vector_drawable,
            )
            // The overlay is declared after the image, so it is drawn on top and fills the same
            // box.
            if (showGradientBorder) Box(modifier = Modifier.fillMaxSize().gradientImageBorderModifier())
        }
    } else if (info != null) {
        Box(
            modifier = Modifier
                .fillMaxWidth(maxWidthFraction)
                .aspectRatio(16f / 9)
                .align(Alignment.TopEnd)
        ) {
            PreviewImage(
                image = info.image,
                defaultImage = R.drawable.empty_vector_drawable,
            )
            if (showGradientBorder) Box(modifier = Modifier.fillMaxSize().gradientImageBorderModifier())
        }
    }
}

@Composable
fun ContentDetails(header: String, title: Any, maxWidthFraction: Float) {
    val contentDetailsPadding = 28.dp
    // With the flag set the column keeps 10 dp of end padding, otherwise it has none.
    val useHalfway = booleanResource(R.bool.use_halfway_fraction_for_content_details)
    val maxRightPadding = if (useHalfway) 10f else 0f
    // The 212 dp minimum height with SpaceBetween pushes the header line to the top and the title
    // block to the bottom when the content is shorter.
    Column(
        modifier = Modifier
            .fillMaxWidth(maxWidthFraction)
            .padding(start = pageHorizontalPadding, top = contentDetailsPadding, end = maxRightPadding.dp)
            .heightIn(min = 212.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // Each AnimatedContent fades only when its target value changes. The header string is
        // drawn through Title, and the title object through Header.
        AnimatedContent(targetState = header, transitionSpec = fadeAnimation(), label = "", content = { Title(it) })
        AnimatedContent(targetState = title, transitionSpec = fadeAnimation(), label = "", content = { Header(it) })
    }
}

@Composable
fun Header(item: Any) {
    // Any other type draws nothing. A CardItem is unwrapped to its cardInfo first.
    when (item) {
        is CardItem -> CardHeader(item.cardInfo)
        is BaseVodInfo -> CardHeader(item)
        is PageItem -> PageHeader(item)
    }
}

@Composable
fun CardHeader(cardInfo: CardInfo) {
    val changeSeasonsName = LocalContext.current.resources.getBoolean(R.bool.change_seasons_name)
    // The flag makes resourceName the subtitle instead of subtitle, and a null value becomes an
    // empty string.
    val subtitle = if (changeSeasonsName) cardInfo.resourceName.orEmpty() else cardInfo.subtitle.orEmpty()
    // Either the duration in minutes (hidden when zero) or the age restriction tag is shown next to the ratings.
    val ageRestriction = if (booleanResource(R.bool.show_duration_instead_of_age_restriction)) {
        // Only the exact string "0" hides the duration. Any other value is formatted with
        // time_in_minutes, so "95" is passed into that template as "95".
        if (cardInfo.durationInMinutes == "0") null else stringResource(R.string.time_in_minutes, cardInfo.durationInMinutes.toString())
    } else cardInfo.ageRestrictionTag
    CardHeader(
        cardInfo.ratings,
        ageRestriction,
        cardInfo.title,
        subtitle.takeIf { cardInfo.title != subtitle }
    )
}

@Composable
fun CardHeader(vodInfo: BaseVodInfo) {
    // VOD headers never show an age tag or subtitle, and the logo is used only when the resource
    // flag allows it.
    CardHeader(
        CardInfo.Ratings(vodInfo.userRating, vodInfo.imdbRating, vodInfo.kinopoiskRating, null),
        null,
        vodInfo.name,
        null,
        contentLogo = if (booleanResource(R.bool.vod_content_logo_enabled)) vodInfo.contentLogo else null
    )
}

@Composable
fun PageHeader(page: PageItem) {
    // A page shows only its name, in the same bold style as card titles.
    Title(page.info.name)
}

@Composable
private fun CardHeader(
    ratings: CardInfo.Ratings?,
    ageRestriction: String?,
    title: String?,
    subtitle: String?,
    contentLogo: Image? = null
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (subtitle != null) Subtitle(subtitle)
        // RatingRow is always called here and hides itself when every value is null.
        RatingRow(ratings?.kinopoiskRating, ratings?.imdbRating, ratings?.userRating, ageRestriction, Modifier.padding(end = 16.dp, bottom = 8.dp))
        // The content logo replaces the text title when available.
        contentLogo?.let {
            // When the logo exists, the title text is skipped. The logo is fitted within 35% of
            // the available width.
            DisplayImage(contentLogo, 3.5f, ContentScale.Fit, modifier = Modifier.fillMaxWidth(0.35f))
        }
            ?: title?.let {
                Title(it)
            }
    }
}

@Composable
fun RatingRow(info: BaseVodInfo) {
    RatingRow(info.kinopoiskRating, info.imdbRating, info.userRating, null)
}

@Composable
fun RatingRow(kinopoiskRating: Float?, imdbRating: Float?, userRating: Float?, ageRestriction: String?, modifier: Modifier = Modifier.padding(end = 16.dp)) {
    // The row appears when at least one value is non-null. Its order is always Kinopoisk, IMDb,
    // user rating, then the age or duration text.
    if (kinopoiskRating != null || imdbRating != null || userRating != null || ageRestriction != null)
        Row(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Rating(kinopoiskRating, R.drawable.ic_kinopoisk)
            Rating(imdbRating, R.drawable.ic_imdb)
            Rating(userRating, R.drawable.ic_like_fill)
            if (ageRestriction != null) {
                Text(ageRestriction)
            }
        }
}

@Composable
private fun RowScope.Rating(rating: Float?, icon: Int) {
    // A null rating adds neither icon nor text. Float.toString shows 7.5f as "7.5" and 8f as
    // "8.0".
    rating?.let {
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = 8.dp)
                .height(16.dp)
                .wrapContentWidth()
        )
        Text(
            it.toString(), modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = 16.dp)
        )
    }
}

@Composable
fun Title(name: String) {
    Text(
        text = name.trim(),
        fontWeight = FontWeight.Bold,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.h4
    )
}

@Composable
fun Subtitle(name: String) {
    // Unlike Title, the text is not trimmed. The vertical padding separates it from the rating row
    // below.
    Text(
        text = name,
        modifier = Modifier
            .padding(top = 8.dp, bottom = 8.dp),
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.body1
    )
}
