/*
 * Builds the upper part of a VOD details page as a lazy-list item: a poster pane on the left, and
 * on the right a column with the title, optional metadata, two action rows and an optional short
 * description. Each metadata line appears only when its data is present, and its label switches
 * between singular and plural forms. Focus is coordinated through MutableState flags owned by the
 * caller. The two action rows and the description each write scrollToTopNeeded from their own
 * focus changes, except while focusedSeriesBlock is true. focusedSeriesBlock and
 * restoreSeriesBlockFocus are passed on to both VodActionsRow calls.
 */
package by.a1.androidTv.screens.vodDetails.base

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.TwoStyledInfoBlock
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.androidTv.screens.main.getPageHorizontalPadding
import by.a1.androidTv.screens.player.PreviewImage
import by.a1.androidTv.screens.vodDetails.Description
import by.a1.androidTv.screens.vodDetails.VodActionsRow
import by.a1.androidTv.screens.vodDetails.VodDescription
import by.a1.common.composable.Dimens
import by.a1.common.content.vod.VodContentState

/**
 * It is declared on LazyItemScope, so it can only be called from inside a lazy list item.
 * requestButtonsFocus.value and restoreRecommendationsFocus.value are read here during
 * composition. A change to either recomposes this item and passes the new Boolean down, not the
 * State object itself.
 */
@Composable
internal fun LazyItemScope.VodBaseScreenItem(
    state: VodContentState,
    focusedSeriesBlock: MutableState<Boolean>,
    actions: List<Any>,
    restoreSeriesBlockFocus: MutableState<Boolean>,
    buttonActions: List<Any>,
    requestButtonsFocus: MutableState<Boolean>,
    vodDescription: VodDescription?,
    scrollToTopNeeded: MutableState<Boolean>,
    restoreRecommendationsFocus: State<Boolean>
) {

    // The outer box takes 60% of the incoming maximum height and the full width, and applies the
    // page's standard horizontal padding on both sides.
    Box(
        modifier = Modifier
            .fillMaxHeight(0.6f)
            .fillMaxWidth()
            .padding(horizontal = getPageHorizontalPadding()),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.dimen20dp),
            verticalAlignment = Alignment.Top
        ) {
            // The poster pane takes half the row width and is held to a 4:3 ratio. It is focusable
            // so D-pad focus can land on it, and outlineShadow is applied around it.
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .fillMaxHeight()
                    .aspectRatio(4f / 3f)
                    .focusable()
                    .outlineShadow()
            ) {
                // Blurred poster as the background, sharp poster on top of it
                PreviewImage(
                    path = state.vodInfo.poster,
                    aspectRatio = 4f / 3f,
                    contentScale = ContentScale.Crop,
                    defaultImage = R.drawable.empty_vector_drawable,
                    modifier = Modifier
                        .blur(30.dp),
                    cornerShape = RoundedCornerShape(Dimens.dimen8dp),
                    loadWithGlide = true,
                )
                // ContentScale.Inside shows the whole poster without cropping, so the cropped,
                // blurred copy shows through in any margins. zIndex(4f) keeps this copy drawn
                // above the blurred one. The clip gives it the same 8dp rounded corners as the
                // background.
                PreviewImage(
                    state.vodInfo.poster,
                    aspectRatio = 4f / 3f,
                    contentScale = ContentScale.Inside,
                    defaultImage = R.drawable.empty_vector_drawable,
                    modifier = Modifier
                        .zIndex(4f)
                        .clip(shape = RoundedCornerShape(Dimens.dimen8dp)),
                )
            }
            // focusGroup makes the title, metadata, action rows and description one focus group,
            // so focus moves into and between them as a unit.
            Column(
                verticalArrangement = Arrangement.spacedBy(Dimens.dimen4dp),
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .focusGroup(),
            ) {
                Text(
                    text = state.vodInfo.name,
                    modifier = Modifier
                        .padding(bottom = Dimens.dimen8dp),
                    style = MaterialTheme.typography.h5.copy(
                        color = colorResource(id = R.color.white_v3),
                        fontWeight = FontWeight.Medium
                    )
                )
                // Each rating block appears only when its rating is non-null, and shows the
                // value's toString after a label with a colon appended.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dimen16dp),
                    verticalAlignment = Alignment.Top
                ) {
                    state.vodInfo.kinopoiskRating?.let {
                        TwoStyledInfoBlock(
                            leadText = stringResource(R.string.kinopoisk) + ":",
                            text = it.toString()
                        )
                    }
                    state.vodInfo.imdbRating?.let {
                        TwoStyledInfoBlock(
                            leadText = stringResource(R.string.imdb) + ":",
                            text = it.toString()
                        )
                    }
                }

                // Exactly one genre selects the singular label, and two or more select the plural.
                // For example, ["Drama", "Comedy"] gets the plural label with the text "Drama,
                // Comedy". The countries and languages blocks below follow the same rule.
                if (state.vodInfo.genres.isNotEmpty()) {
                    TwoStyledInfoBlock(
                        leadText = stringResource(id = if (state.vodInfo.genres.size == 1) R.string.details_contents_genre else R.string.details_contents_genres),
                        text = state.vodInfo.genres.joinToString(separator = ", ")
                    )
                }
                if (state.vodInfo.countries.isNotEmpty()) {
                    TwoStyledInfoBlock(
                        leadText = stringResource(id = if (state.vodInfo.countries.size == 1) R.string.details_contents_country else R.string.details_contents_countries),
                        text = state.vodInfo.countries.joinToString(separator = ", ")
                    )
                }
                // The duration is hidden only when it is exactly zero. A value of 95 renders as
                // "95" followed by a space and the minutes string.
                if (state.vodInfo.durationInMinutes != 0) {
                    TwoStyledInfoBlock(
                        leadText = stringResource(id = R.string.details_contents_duration),
                        text = state.vodInfo.durationInMinutes.toString() + " " + stringResource(
                            id = R.string.details_contents_minutes
                        )
                    )
                }
                // Both null and 0 hide the production year, so a missing year never shows up as
                // "0".
                if (state.vodInfo.productionYear != null && state.vodInfo.productionYear != 0) {
                    TwoStyledInfoBlock(
                        leadText = stringResource(id = R.string.details_contents_production_year),
                        text = state.vodInfo.productionYear.toString()
                    )
                }
                if (state.vodInfo.languages.isNotEmpty()) {
                    TwoStyledInfoBlock(
                        leadText = stringResource(id = if (state.vodInfo.languages.size == 1) R.string.details_contents_language else R.string.details_contents_languages),
                        text = state.vodInfo.languages.joinToString(separator = ", ")
                    )
                }
                // The age rating block appears only when ratingItem is non-null, and shows its tag
                // converted with toString.
                state.vodInfo.ratingItem?.let {
                    TwoStyledInfoBlock(
                        leadText = stringResource(R.string.details_contents_age_ratings),
                        text = it.tag.toString()
                    )
                }
                // This row always passes focusRequested = false, so nothing in this item can
                // request focus for it. onUpPressed gets the Boolean read at this composition, not
                // a live State.
                VodActionsRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onFocusChanged {
                            // Track focus of the details block unless the series block holds it
                            if (!focusedSeriesBlock.value) {
                                // Assigning hasFocus sets the flag when the row gains focus and
                                // clears it when focus leaves. Because three blocks write the same
                                // flag, it reflects whichever of them reported a focus change most
                                // recently.
                                scrollToTopNeeded.value = it.hasFocus
                            }
                        },
                    items = actions,
                    focusRequested = false,
                    onUpPressed = restoreRecommendationsFocus.value,
                    onBlockFocused = focusedSeriesBlock,
                    onStringBlockFocused = restoreSeriesBlockFocus
                )
                // This row is the only one whose focus request comes from outside: setting
                // requestButtonsFocus to true is passed in as focusRequested. It also gets 8dp
                // above and 12dp below to separate it from the first row and the description.
                VodActionsRow(
                    modifier = Modifier
                        .padding(top = Dimens.dimen8dp, bottom = Dimens.dimen12dp)
                        .fillMaxWidth()
                        .onFocusChanged {
                            if (!focusedSeriesBlock.value) {
                                scrollToTopNeeded.value = it.hasFocus
                            }
                        },
                    items = buttonActions,
                    focusRequested = requestButtonsFocus.value,
                    onUpPressed = restoreRecommendationsFocus.value,
                    onBlockFocused = focusedSeriesBlock,
                    onStringBlockFocused = restoreSeriesBlockFocus
                )
                // The description is shown only when vodDescription is non-null. desc is converted
                // with toString and shown in the short, scrollable form, with the description's
                // action passed along. The negative 6dp x offset shifts it left, and its focus
                // changes update scrollToTopNeeded under the same series-block check as the action
                // rows.
                vodDescription?.let {
                    Description(
                        desc = it.desc.toString(),
                        short = true,
                        textStyle = MaterialTheme.typography.body2.copy(
                            color = colorResource(id = R.color.white_v3),
                            lineHeight = 14.sp
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .offset(x = -Dimens.dimen6dp)
                            .onFocusChanged {
                                if (!focusedSeriesBlock.value) {
                                    scrollToTopNeeded.value = it.hasFocus
                                }
                            },
                        action = it.action,
                        scroll = true
                    )
                }
            }
        }
    }
}
