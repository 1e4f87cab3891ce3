/*
 * Shows the details of one sports match in a Compose screen hosted by a fragment, driven by the
 * view model's playerState flow. Each state picks one layout: a message with a retry button for
 * not-found or error, a spinner while loading, or the full match layout. The match layout has a
 * collapsing toolbar with a preview image, a back button and an event button. Its body holds the
 * score, stage, place, start time, an HTML description and a scrolling row of highlights.
 * Lifecycle callbacks start and cancel page loads, and resuming or receiving a loaded match
 * reports the match and highlight identities to the activity's content watcher.
 */
package com.talnemex.smartphone.screens.matchDetails

import android.text.format.DateFormat
import android.widget.TextView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import com.talnemex.common.composable.CollapsingToolbar
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.sport.items.MatchCompetitorItem
import com.talnemex.common.content.sport.items.MatchDetailsItem
import com.talnemex.common.content.sport.items.MatchHighlightItem
import com.talnemex.common.content.sport.items.MatchInfoItem
import com.talnemex.common.player.PlayerRequest
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.player.states.PlayerContentState
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.ui.content.PreviewWithOverlay
import com.talnemex.common.utils.floatingButtonContent
import com.talnemex.common.utils.primaryText
import com.talnemex.common.utils.secondaryText
import com.talnemex.common.widgets.MaterialYouButton
import com.talnemex.common.widgets.MaterialYouFloatingActionButton
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.base.hasBackNavigation
import com.talnemex.smartphone.util.composables.BottomMarginSpacer
import com.talnemex.utils.Log

/**
 * The view model factory ignores its second parameter and takes a MatchDetailsViewModel instance
 * from the given scope.
 */
class MatchDetailsFragment : ComposeFragment<MatchDetailsViewModel>(
    MatchDetailsViewModel::class,
    { scope, _ -> scope.getInstance(MatchDetailsViewModel::class.java) }
) {
    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Hides the base fragment's own toolbar each time Screen composes, because the match
        // layout draws its own transparent app bar inside the collapsing toolbar.
        toolbarVisibleState.value = false

        // Subscribes to playerState, so each new state recomposes Screen and goes through the when
        // below again.
        val state = viewModel.playerState.collectAsState()

        // NotFound and Error share one layout: a message and a retry button that calls
        // tryLoadPage.
        when (val param = state.value) {
            is PlayerContentState.NotFound,
            is PlayerContentState.Error -> {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // For NotFound a fixed string resource is shown; for Error the message carried
                    // by the state is shown as it is.
                    Text(
                        text = when (param) {
                            is PlayerContentState.Loading -> stringResource(R.string.match_loading_failed)
                            is PlayerContentState.NotFound -> stringResource(R.string.match_not_found)
                            is PlayerContentState.Error -> param.message
                            else -> ""
                        },
                        color = MaterialTheme.colors.primaryText,
                        style = MaterialTheme.typography.subtitle1,
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(dimensionResource(R.dimen.padding_default))
                    )

                    // Retry only calls tryLoadPage; whatever state the view model emits next
                    // reaches this screen through the collected state.
                    MaterialYouButton(
                        onClick = {
                            viewModel.tryLoadPage()
                        },
                        modifier = Modifier.wrapContentSize()
                    ) {
                        Text(text = stringResource(R.string.retry))
                    }
                }
            }

            is PlayerContentState.Loading,
            is PlayerContentState.ChannelIdentityState -> {
                // The page is loading, or the channel identity is known but the match is not
                // loaded yet, so a spinner is shown.
                Box(modifier = Modifier.fillMaxSize()) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .wrapContentSize()
                            .align(Alignment.Center)
                    )
                }
            }

            is PlayerContentState.ChannelState.MatchLoaded -> {
                // Keyed on the state value, so the report runs once for each distinct loaded match
                // rather than on every recomposition. reportRelatedContent reads the current flow
                // value itself rather than param.
                LaunchedEffect(param) {
                    reportRelatedContent()
                }
                Match(param.info)
            }

            else -> Log.error(null) {
                "Unexpected state: $param"
            }
        }
    }

    @Composable
    private fun Match(item: MatchDetailsItem) {
        // Publishes the match title to the base fragment's title state on each composition of the
        // match layout.
        toolbarTitleState.value = item.info.title
        // The toolbar slot stacks the preview image first and the app bar second, so the back
        // button is drawn over the image. Both are BoxScope extensions, so they can align
        // themselves inside the toolbar box.
        CollapsingToolbar(
            toolbar = {
                MatchPreview(item.preview, item.event)
                MatchToolbar(item.playableInfo)
            },
            floatingButton = { MatchFloatingButton(item.event) },
            content = {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Each child below draws nothing when its data is missing: the score needs
                    // both competitors, and the highlights need a non-empty list.
                    MatchScore(item.info.firstCompetitor, item.info.secondCompetitor)
                    MatchDescription(item.info, item.descriptionHtml)
                    MatchHighlights(item.highlights)
                    BottomMarginSpacer()
                }
            }
        )
    }

    @Composable
    private fun ColumnScope.MatchDescription(matchInfo: MatchInfoItem, descriptionHtml: String?) {
        // The stage label is trimmed, and a blank label skips its Text entirely.
        matchInfo.stageLabel.trim().takeIf { it.isNotBlank() }?.also {
            Text(
                text = it,
                color = MaterialTheme.colors.primaryText,
                style = MaterialTheme.typography.subtitle2,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = dimensionResource(R.dimen.padding_horizontal),
                        vertical = dimensionResource(R.dimen.padding_vertical)
                    )
            )
        }
        val competitionTitle = matchInfo.title.trim().takeIf { it.isNotBlank() }
        val stadiumName = matchInfo.stadiumName.trim().takeIf { it.isNotBlank() }
        val cityName = matchInfo.cityName.trim().takeIf { it.isNotBlank() }
        // Joins the place parts with separators that depend on which neighbours exist. Title
        // "Cup", stadium "Arena" and city "Rome" give "Cup | Arena, Rome". Title and city alone
        // give "Cup, Rome", and stadium alone gives "Arena". When all three are blank the result
        // is empty, takeIf turns it into null, and no Text is shown.
        val matchAndPlace = buildString {
            if (competitionTitle != null) {
                append(competitionTitle)
                // A stadium after the title gets " | ", while a city directly after the title gets
                // ", ". Without these checks a trailing separator would appear when nothing
                // follows.
                if (stadiumName != null) append(" | ")
                else if (cityName != null) append(", ")
            }
            if (stadiumName != null) {
                append(stadiumName)
                if (cityName != null) append(", ")
            }
            if (cityName != null) {
                append(cityName)
            }
        }.takeIf { it.isNotBlank() }
        if (matchAndPlace != null) {
            Text(
                text = matchAndPlace,
                color = MaterialTheme.colors.secondaryText,
                style = MaterialTheme.typography.caption,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = dimensionResource(R.dimen.padding_horizontal),
                        vertical = dimensionResource(R.dimen.padding_vertical)
                    )
            )
        }
        // Both formats come from the context, so the date uses the device locale and the time
        // follows the user's 12 or 24 hour setting.
        val date = DateFormat.getMediumDateFormat(LocalContext.current).format(matchInfo.startAt)
        val time = DateFormat.getTimeFormat(LocalContext.current).format(matchInfo.startAt)
        val dateWithTime = "$date, $time"
        // A live event shows only the time. Catch-up and future events wrap date and time in their
        // own resource strings. A missing event or any other type, such as PAST, falls through to
        // the plain date and time.
        when (matchInfo.event?.type) {
            EventType.CURRENT -> time
            EventType.CATCHUP -> stringResource(R.string.event_catchup_date, dateWithTime)
            EventType.FUTURE,
            EventType.FUTURE_WITH_REMINDER -> stringResource(R.string.event_future_date, dateWithTime)

            else -> dateWithTime
        }.takeIf { it.isNotBlank() }?.also {
            Text(
                text = it,
                color = MaterialTheme.colors.secondaryText,
                style = MaterialTheme.typography.body2,
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = dimensionResource(R.dimen.padding_default),
                        vertical = dimensionResource(R.dimen.padding_default)
                    )
            )
        }
        // Parses the description in compact HTML mode and trims it. runCatching turns a parse
        // exception into null, and a blank result also becomes null, so in both cases no
        // description view is added.
        val text = descriptionHtml?.let {
            runCatching {
                HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
            }.getOrNull()?.takeIf { description -> description.isNotBlank() }
        }
        if (text != null) {
            // The parsed HTML is a styled Spanned, so it is shown in a platform TextView. The
            // update block sets the text again whenever a new description arrives.
            AndroidView(
                factory = { context -> TextView(context).apply { setText(text) } },
                update = { it.setText(text) },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = dimensionResource(R.dimen.padding_default))
            )
        }
    }

    @Composable
    private fun BoxScope.MatchFloatingButton(programEvent: ProgramEventItem?) {
        // A match without an event gets no floating button at all.
        if (programEvent != null) {
            // The when covers every EventType value. PAST maps to null, so past events also get no
            // button.
            val icon = when (programEvent.type) {
                EventType.CURRENT -> R.drawable.ic_live
                EventType.CATCHUP -> R.drawable.ic_play
                EventType.FUTURE -> R.drawable.ic_event_future
                EventType.FUTURE_WITH_REMINDER -> R.drawable.ic_event_future_reminder
                EventType.PAST -> null
            }
            if (icon != null) {
                // The 70dp button is anchored to the bottom end of the toolbar box. Its click
                // hands the event to the view model, which decides what to open.
                MaterialYouFloatingActionButton(
                    onClick = { viewModel.onEventClick(programEvent) },
                    modifier = Modifier
                        .size(70.dp)
                        .align(Alignment.BottomEnd)
                        .padding(dimensionResource(R.dimen.padding_small)),
                    backgroundColor = MaterialTheme.colors.secondary,
                    contentColor = MaterialTheme.colors.floatingButtonContent
                ) {
                    Icon(painter = painterResource(icon), contentDescription = null)
                }
            }
        }
    }

    @Composable
    private fun ColumnScope.MatchHighlights(highlights: List<MatchHighlightItem>) {
        // An empty list draws neither the header nor the row.
        if (highlights.isEmpty()) return
        // The header row gives the title weight 1, so it fills the width and starts at the default
        // padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = dimensionResource(R.dimen.padding_default)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.match_highlights),
                color = MaterialTheme.colors.primaryText,
                style = MaterialTheme.typography.subtitle2,
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .padding(
                        start = dimensionResource(R.dimen.padding_default),
                        bottom = dimensionResource(R.dimen.padding_small)
                    )
            )
        }

        // The LazyRow composes one MatchHighlight per item, and only for the cards in view as the
        // user scrolls.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(),
            content = {
                items(highlights) { MatchHighlight(it) }
            }
        )
    }

    @Composable
    private fun MatchHighlight(highlight: MatchHighlightItem) {
        // The preview, the title row and the date line all share this width, so they line up and
        // any ellipsis cuts at the card edge.
        val previewWidth = 160.dp
        val shape = RoundedCornerShape(8.dp)
        // When matchStartAt is null, dateWithTime stays null and the date line is left out.
        val dateWithTime = highlight.matchStartAt?.let {
            val date = DateFormat.getMediumDateFormat(LocalContext.current).format(it)
            val time = DateFormat.getTimeFormat(LocalContext.current).format(it)
            "$date, $time"
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimensionResource(R.dimen.padding_small)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // clip comes before clickable, so the press ripple is cut to the rounded corners of
            // the preview.
            Box(
                modifier = Modifier
                    .width(previewWidth)
                    .wrapContentHeight()
                    .clip(shape)
                    .clickable {
                        // Opens the player on this highlight, identified by its match id and
                        // highlight id, with an empty related-content context and a true third
                        // argument. If mainActivity or its router is null, the tap does nothing.
                        mainActivity?.router?.openPlayer(
                            PlayerRequest(
                                PlayerInitialContent.Highlight(highlight.matchId, highlight.id),
                                RelatedContentContext.Empty,
                                true
                            )
                        )
                    }
            ) {
                PreviewWithOverlay(highlight.preview, contentScale = ContentScale.Crop)
            }
            Row(
                modifier = Modifier
                    .padding(top = dimensionResource(R.dimen.padding_small))
                    .width(previewWidth)
                    .wrapContentHeight()
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_play),
                    contentDescription = null,
                    tint = MaterialTheme.colors.primaryText
                )
                // The title is kept to one line and ellipsized so every card keeps the same
                // height.
                Text(
                    text = highlight.title,
                    color = MaterialTheme.colors.primaryText,
                    style = MaterialTheme.typography.body2,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .align(Alignment.Top)
                )
            }
            if (dateWithTime != null) {
                Text(
                    text = dateWithTime,
                    color = MaterialTheme.colors.secondaryText,
                    style = MaterialTheme.typography.body2,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier
                        .width(previewWidth)
                        .wrapContentHeight()
                )
            }
        }
    }

    @Composable
    private fun BoxScope.MatchPreview(previewImage: Image?, programEvent: ProgramEventItem?) {
        // The overlay draws a centered white play icon only for catch-up events. Any other event
        // type, or no event, shows the image alone.
        PreviewWithOverlay(
            previewImage,
            contentScale = ContentScale.Crop,
            overlay = {
                if (programEvent?.type == EventType.CATCHUP) {
                    Icon(
                        painter = painterResource(R.drawable.ic_play),
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
        )
    }

    @Composable
    private fun ColumnScope.MatchScore(firstCompetitor: MatchCompetitorItem?, secondCompetitor: MatchCompetitorItem?) {
        // The score row needs both competitors; if either is null the whole row is skipped.
        if (firstCompetitor == null || secondCompetitor == null) return
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(R.dimen.padding_default)),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Declared inside the Row so that weight(1f) is available. Both competitor names
            // therefore get equal width on either side of the score, each on one ellipsized line.
            val createCompetitorPreview: @Composable (MatchCompetitorItem) -> Unit = { competitor ->
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = competitor.title,
                        color = MaterialTheme.colors.primaryText,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            createCompetitorPreview(firstCompetitor)
            // The score shows only when both scores are present and each converts to an int of
            // zero or more. For example, 2 and 1 give "2 : 1", while 2 and -1, or a missing score,
            // give "- : -".
            Text(
                text = if (firstCompetitor.score?.takeIf { it.toInt() >= 0 } != null &&
                    secondCompetitor.score?.takeIf { it.toInt() >= 0 } != null
                ) {
                    "${firstCompetitor.score} : ${secondCompetitor.score}"
                } else {
                    "- : -"
                },
                color = MaterialTheme.colors.primaryText,
                style = MaterialTheme.typography.h4,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .wrapContentSize()
                    .padding(horizontal = dimensionResource(R.dimen.padding_small))
            )
            createCompetitorPreview(secondCompetitor)
        }
    }

    @Composable
    private fun BoxScope.MatchToolbar(playableInfo: PlayableContentInfo?) {
        // The app bar has no title, no actions, no elevation and a transparent background, and it
        // sits at the top of the toolbar box over the preview image.
        TopAppBar(
            title = {},
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.TopCenter),
            navigationIcon = {
                if (this@MatchDetailsFragment.hasBackNavigation()) {
                    // Back is sent through the activity's back dispatcher, so any registered back
                    // handlers run as usual. With no activity attached the click does nothing.
                    IconButton(onClick = { activity?.onBackPressedDispatcher?.onBackPressed() }) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                }
            },
            actions = {},
            backgroundColor = Color.Transparent,
            elevation = 0.dp
        )
    }

    // A page load still pending is cancelled when the fragment starts; onResume, which runs after
    // onStart, asks for a new one.
    override fun onStart() {
        super.onStart()
        viewModel.cancelPageLoad()
    }

    // Any pending page load is cancelled whenever the fragment is paused. onResume requests it
    // again when the fragment returns.
    override fun onPause() {
        super.onPause()
        viewModel.cancelPageLoad()
    }

    override fun onResume() {
        super.onResume()
        // The report here uses the state as it is right now, which may not be a loaded match yet.
        // The LaunchedEffect in Screen reports again once MatchLoaded arrives.
        viewModel.tryLoadPage()
        reportRelatedContent()
    }

    // Tells the player which content belongs to this screen: the match and its highlights.
    private fun reportRelatedContent() {
        val state = viewModel.playerState.value
        // Highlight identities are taken only from a loaded match; in every other state the list
        // is empty and only the match itself is reported.
        val highlightIds = if (state is PlayerContentState.ChannelState.MatchLoaded) {
            state.info.highlights.map { it.identity }
        } else {
            emptyList()
        }
        // The content is registered under the match details destination, with the highlights first
        // and the match identity last. For example, two highlights give a three-item list that
        // ends with the match.
        mainActivity?.playerContentDestinationsWatcher?.setCurrentContent(
            R.id.destination_match_details,
            highlightIds + ContentIdentity.match(viewModel.matchId)
        )
    }

    companion object
}
