/*
 * Shows a sports match details screen in Compose inside a fragment whose view model is built from
 * navigation arguments. The fragment asks the view model to load the page on resume and to stop on
 * pause. Screen collects the view model's pageState and shows one of three layouts: an error
 * message with a retry button, a spinner, or the match layout. The match layout puts the banner
 * and a back toolbar in a collapsing header and adds a floating button whose icon and action
 * depend on the event type. Its body holds the score, the description and a horizontal row of
 * highlight cards; tapping the button or a card opens the player overlay through the activity
 * router. The current destination is registered with the activity's watcher on start and again
 * each time a ready match state arrives, listing every highlight identity plus the match identity.
 */
package by.a1.smartphone.screens.matchDetails

import android.text.format.DateFormat
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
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
import by.a1.common.composable.CollapsingToolbar
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.images.Image
import by.a1.common.content.sport.items.MatchCompetitorItem
import by.a1.common.content.sport.items.MatchDetailsItem
import by.a1.common.content.sport.items.MatchHighlightItem
import by.a1.common.content.sport.items.MatchInfoItem
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.RelatedContentContext
import by.a1.common.player.states.PlayerContentStatus
import by.a1.common.player.states.PlayerInitialContent
import by.a1.common.ui.content.PreviewWithOverlay
import by.a1.common.utils.onPrimaryHigh
import by.a1.common.utils.onSurfaceHigh
import by.a1.common.utils.onSurfaceMedium
import by.a1.common.widgets.FloatingActionButtonM3
import by.a1.common.widgets.TextButtonM3
import by.a1.commonUtils.context.getDefaultColor
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.base.canGoBack
import by.a1.smartphone.util.composables.BottomMarginSpacer
import com.google.android.material.textview.MaterialTextView
import com.talnemex.kotlin.extensions.view.setTextAppearanceFromTheme
import com.talnemex.utils.Log
import toothpick.ktp.KTP

/**
 * The second constructor argument is a factory lambda that reads the generated navigation args
 * from the bundle and builds the view model with the root Toothpick scope, so the arguments must
 * carry id, highlightId and autoplay.
 */
class MatchDetailsFragment : ComposeFragment<MatchDetailsViewModel>(MatchDetailsViewModel::class, { _, bundle ->
    val args = MatchDetailsFragmentArgs.fromBundle(bundle)
    MatchDetailsViewModel(
        KTP.openRootScope(),
        args.id,
        args.highlightId,
        args.autoplay
    )
}) {
    // On start pageState may not be a ready match yet; the list registered then holds only the
    // match identity, and the LaunchedEffect in Screen registers again once the match loads.
    override fun onStart() {
        super.onStart()
        registerCurrentDestination()
    }

    // Loading is requested on every resume, including a return from the player overlay, and the
    // retry button calls the same method.
    override fun onResume() {
        super.onResume()
        data.tryLoadPage()
    }

    // Stopping on pause ties page loading to the screen being visible; the next onResume starts it
    // again.
    override fun onPause() {
        super.onPause()
        data.stopPageLoading()
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Hides the shared fragment toolbar on every composition, because the match layout draws
        // its own TopAppBar inside the collapsing header.
        showToolbar.value = false

        // collectAsState recomposes Screen on each status the view model emits; value reads the
        // status for this pass.
        val pageState = data.pageState.collectAsState().value
        // The first branch groups the three failure statuses so they share one layout. The outer
        // check guarantees that one of them matches, so the inner else never supplies its empty
        // text.
        when {
            (pageState is PlayerContentStatus.Offline).or(other = pageState is PlayerContentStatus.Unavailable)
                .or(other = pageState is PlayerContentStatus.Error) -> {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = when (pageState) {
                            is PlayerContentStatus.Offline -> stringResource(id = R.string.no_internet_connection)
                            is PlayerContentStatus.Unavailable -> stringResource(id = R.string.content_unavailable)
                            is PlayerContentStatus.Error -> pageState.errorMessage
                            else -> ""
                        },
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(dimensionResource(R.dimen.margin_default)),
                        color = MaterialTheme.colors.onSurfaceHigh,
                        style = MaterialTheme.typography.subtitle1
                    )
                    // Retry calls the same loader as onResume, so a failed page can be reloaded
                    // without leaving the screen.
                    TextButtonM3(
                        { data.tryLoadPage() },
                        Modifier.wrapContentSize()
                    ) {
                        Text(text = stringResource(id = R.string.retry))
                    }
                }
            }
            // The spinner fills the whole screen and is centred, replacing any earlier content
            // while a load is running.
            pageState is PlayerContentStatus.Loading -> {
                Box(modifier = Modifier.fillMaxSize()) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .wrapContentSize()
                            .align(Alignment.Center)
                    )
                }
            }
            pageState is PlayerContentStatus.Ready.Match -> {
                // Keyed on pageState, the effect runs again for each new Ready.Match instance.
                // This re-registers the destination so the highlight identities of the freshly
                // loaded item are included.
                LaunchedEffect(pageState) {
                    registerCurrentDestination()
                }

                Match(item = pageState.item)
            }
            else -> Log.w(null) { "Unhandled PlayerContent: $pageState" }
        }
    }

    private fun registerCurrentDestination() {
        // Reads the current state directly rather than through Compose. Example: a ready match
        // with highlights h1 and h2 registers [h1, h2, match]; any other state registers just
        // [match]. Nothing is registered when the activity or its watcher is null.
        val highlightIdentities = (data.pageState.value as? PlayerContentStatus.Ready.Match)
            ?.item
            ?.highlights
            ?.map { it.identity }
            ?: emptyList()
        activity
            ?.playerContentDestinationsWatcher
            ?.registerCurrentDestinationWithContent(
                R.id.destinationMatchDetails,
                highlightIdentities + ContentIdentity.match(data.matchId)
            )
    }

    @Composable
    private fun Match(item: MatchDetailsItem) {
        // The title is written on every recomposition of Match, so the collapsed toolbar always
        // shows the current item's title.
        stateToolbarTitle.value = item.info.title
        // The first lambda draws the banner and the back toolbar, the second the floating button,
        // and the third the column body.
        CollapsingToolbar(
            {
                // The banner image comes from info.bannerUrl. The event is passed along only so
                // that past matches get a dimming overlay.
                MatchPreview(static = Image.fromUrl(item.info.bannerUrl), dynamic = item.event)
                MatchToolbar(item.info)
            },
            { MatchFloatingButton(event = item.event) },
            {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // MatchScore draws nothing unless both competitors are present, so a match
                    // without a second competitor skips straight to the description.
                    MatchScore(competitor1 = item.info.firstCompetitor, competitor2 = item.info.secondCompetitor)
                    MatchDescription(info = item.info, descriptionHtml = item.descriptionHtml)
                    MatchHighlights(highlights = item.highlights)
                    BottomMarginSpacer()
                }
            }
        )
    }

    @Composable
    private fun BoxScope.MatchToolbar(info: MatchInfoItem) {
        // With an empty title, no actions, a transparent background and zero elevation, only the
        // back icon shows over the banner.
        TopAppBar(
            title = { },
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.TopCenter),
            navigationIcon = {
                if (canGoBack()) {
                    // The back icon appears only when canGoBack() returns true, so a screen with
                    // nothing to go back to shows a bare bar.
                    IconButton(
                        onClick = { onBackPressed() }
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_back),
                            tint = MaterialTheme.colors.onSurfaceHigh,
                            contentDescription = null
                        )
                    }
                }
            },
            actions = { },
            backgroundColor = Color.Transparent,
            elevation = 0.dp
        )
    }

    @Composable
    private fun BoxScope.MatchPreview(static: Image?, dynamic: ProgramEventItem?) {
        PreviewWithOverlay(
            static,
            contentScale = ContentScale.Crop
        ) {
            // A 40% black layer dims the banner for past events only; no overlay is drawn when the
            // event is null or of any other type.
            if (dynamic?.type == EventType.PAST) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.4f))
                )
            }
        }
    }

    @Composable
    private fun BoxScope.MatchFloatingButton(event: ProgramEventItem?) {
        // A match without an event gets no button at all.
        if (event == null) return
        // This when both picks the icon and filters the types: PAST returns early, so the let
        // below runs only for FUTURE, FUTURE_WITH_REMINDER, CURRENT and CATCHUP. Example: FUTURE
        // gives the reminder-off icon, and tapping it adds a reminder.
        when (event.type) {
            EventType.PAST -> return
            EventType.FUTURE -> R.drawable.ic_reminder_off
            EventType.FUTURE_WITH_REMINDER -> R.drawable.ic_reminder_on
            EventType.CURRENT -> R.drawable.ic_play
            EventType.CATCHUP -> R.drawable.ic_catchup
        }.let { iconRes ->
            FloatingActionButtonM3(
                onClick = {
                    when (event.type) {
                        // The click reads the type of the same captured event that chose the icon,
                        // so the action always matches the icon shown.
                        EventType.FUTURE -> {
                            data.addReminder(event.info)
                        }
                        EventType.FUTURE_WITH_REMINDER -> {
                            data.deleteReminder(event.info)
                        }
                        EventType.CURRENT, EventType.CATCHUP -> {
                            // CURRENT and CATCHUP both open the player by the match identity from
                            // the view model, not by the event, with an empty related-content
                            // context.
                            activity?.router?.showPlayerOverlay(
                                PlayerOverlayArguments(
                                    PlayerInitialContent.ByContentIdentity(ContentIdentity.match(data.matchId)),
                                    RelatedContentContext.Empty,
                                    true,
                                )
                            )
                        }
                        // This branch is never reached, because PAST returns before any button is
                        // drawn; it is listed so every type is covered.
                        EventType.PAST -> Unit
                    }
                },
                modifier = Modifier
                    .size(70.dp)
                    .align(Alignment.BottomEnd)
                    .padding(dimensionResource(R.dimen.margin_small)),
                backgroundColor = MaterialTheme.colors.primary,
                contentColor = MaterialTheme.colors.onPrimaryHigh,
                content = {
                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(45.dp)
                    )
                }
            )
        }
    }

    @Composable
    private fun ColumnScope.MatchScore(competitor1: MatchCompetitorItem?, competitor2: MatchCompetitorItem?) {
        // The whole score row is skipped unless both competitors are non-null.
        if (competitor1 == null || competitor2 == null) return
        Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(R.dimen.margin_default)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // A local composable lambda draws each name with weight 1, so the two names split the
            // width left over around the score equally.
            val createCompetitorPreview: @Composable (MatchCompetitorItem) -> Unit = { competitor ->
                Text(
                    text = competitor.name,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.onSurfaceHigh,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.subtitle2
                )
            }
            createCompetitorPreview(competitor1)
            val first = competitor1.score
            val second = competitor2.score
            // The score is shown only when both values are non-null and non-negative. Example: 2
            // and 1 give "2 : 1", while null or -1 on either side gives "- : -".
            val text = if ((first == null || first < 0) || (second == null || second < 0)) {
                "-$SCORE_DIVIDER-"
            } else {
                "$first$SCORE_DIVIDER$second"
            }
            Text(
                text = text,
                modifier = Modifier
                    .wrapContentSize()
                    .padding(horizontal = dimensionResource(R.dimen.margin_small)),
                color = MaterialTheme.colors.onSurfaceHigh,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h4
            )
            createCompetitorPreview(competitor2)
        }
    }

    @Composable
    private fun ColumnScope.MatchDescription(info: MatchInfoItem, descriptionHtml: String?) {
        // The stage label gets its own line, which is left out when the label is blank after
        // trimming.
        info.stageLabel
            .trim()
            .takeIf(String::isNotBlank)
            ?.let { text ->
                Text(
                    text = text,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            horizontal = dimensionResource(R.dimen.margin_big),
                            vertical = dimensionResource(R.dimen.margin_tiny)
                        ),
                    color = MaterialTheme.colors.onSurfaceHigh,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.subtitle2
                )
            }
        // Title, stadium and city are each trimmed and become null when blank, then joined with
        // dividers placed only between parts that are present. Example: A, B, C gives "A | B, C";
        // A and C give "A, C"; C alone gives "C". When all three are missing, the blank result
        // skips the caption.
        info.title
            .trim()
            .takeIf(String::isNotBlank)
            .let { title ->
                info.stadiumName
                    .trim()
                    .takeIf(String::isNotBlank)
                    .let { stadium ->
                        info.cityName
                            .trim()
                            .takeIf(String::isNotBlank)
                            .let { city ->
                                buildString {
                                    // After the title, the stadium divider is used when a stadium
                                    // follows, otherwise the city divider when a city follows, and
                                    // nothing when the title stands alone.
                                    if (title != null) {
                                        append(title)
                                        if (stadium != null) {
                                            append(STADIUM_DIVIDER)
                                        } else if (city != null) {
                                            append(CITY_DIVIDER)
                                        }
                                    }
                                    // The city divider follows the stadium only when a city comes
                                    // next, so no trailing separator is left.
                                    if (stadium != null) {
                                        append(stadium)
                                        if (city != null) {
                                            append(CITY_DIVIDER)
                                        }
                                    }
                                    if (city != null) {
                                        append(city)
                                    }
                                }
                            }
                    }
            }
            .takeIf(String::isNotBlank)
            ?.let { text ->
                Text(
                    text = text,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            horizontal = dimensionResource(R.dimen.margin_big),
                            vertical = dimensionResource(R.dimen.margin_tiny)
                        ),
                    color = MaterialTheme.colors.onSurfaceMedium,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.caption
                )
            }
        // Date and time are formatted separately from info.startAt with the device's locale and
        // clock settings. The shown text depends on info.event's type: PAST or no event gives the
        // full date and time, CURRENT gives only the time, and CATCHUP and the two future types
        // wrap the full value in a string resource.
        DateFormat
            .getMediumDateFormat(LocalContext.current)
            .format(info.startAt)
            .let { date ->
                DateFormat
                    .getTimeFormat(LocalContext.current)
                    .format(info.startAt)
                    .let { time ->
                        "$date$DATE_DIVIDER$time".let { dateTime ->
                            when (info.event?.type) {
                                EventType.PAST -> dateTime
                                EventType.CURRENT -> time
                                EventType.CATCHUP -> stringResource(R.string.broadcast_from, dateTime)
                                EventType.FUTURE, EventType.FUTURE_WITH_REMINDER -> stringResource(R.string.broadcast_time, dateTime)
                                null -> dateTime
                            }
                        }
                    }
                    .takeIf(String::isNotBlank)
                    ?.let { text ->
                        Text(
                            text = text,
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(
                                    horizontal = dimensionResource(R.dimen.margin_default),
                                    vertical = dimensionResource(R.dimen.margin_default)
                                ),
                            color = MaterialTheme.colors.onSurfaceMedium,
                            textAlign = TextAlign.Start,
                            style = MaterialTheme.typography.body2
                        )
                    }
            }
        // The HTML is parsed in compact mode, and runCatching turns any parsing failure into null.
        // A description that fails to parse, or is blank after trimming, hides the block.
        descriptionHtml
            ?.let { html ->
                runCatching {
                    HtmlCompat
                        .fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
                        .trim()
                }.getOrNull()
            }
            ?.takeIf(CharSequence::isNotBlank)
            ?.let { text ->
                AndroidView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = dimensionResource(R.dimen.margin_default)),
                    factory = { context ->
                        MaterialTextView(context).apply {
                            // The factory runs only when the view is created; later descriptions
                            // reach the view through update.
                            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            setText(text)
                            setLinksClickable(true)
                            // Without LinkMovementMethod the link spans would be drawn but would
                            // not respond to taps.
                            movementMethod = LinkMovementMethod.getInstance()
                            // The text appearance is applied before the explicit colour, so the
                            // colour below overrides any colour the appearance sets.
                            setTextAppearanceFromTheme(R.attr.textAppearanceBody2)
                            setTextColor(context.getDefaultColor(R.color.on_surface_emphasis_high))
                        }
                    },
                    // Sets the text again whenever a new description arrives.
                    update = { it.setText(text) }
                )
            }
    }

    @Composable
    private fun ColumnScope.MatchHighlights(highlights: List<MatchHighlightItem>) {
        // An empty list draws neither the header nor the row.
        if (highlights.isEmpty()) return
        Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = dimensionResource(R.dimen.margin_default)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The header text takes the full row width through weight 1 with fill.
            Text(
                text = stringResource(R.string.highlights),
                modifier = Modifier
                    .weight(weight = 1.0f, fill = true)
                    .wrapContentHeight()
                    .padding(
                        start = dimensionResource(R.dimen.margin_default),
                        bottom = dimensionResource(R.dimen.margin_small)
                    ),
                color = MaterialTheme.colors.onSurfaceHigh,
                style = MaterialTheme.typography.subtitle2
            )
        }
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding()
        ) {
            // Items are keyed by highlight id so each card keeps its state when the list changes.
            // Ids must be unique in the list, since LazyRow rejects duplicate keys.
            items(
                count = highlights.size,
                key = { index -> highlights[index].id }
            ) { index ->
                MatchHighlight(highlight = highlights[index])
            }
        }
    }

    @Composable
    private fun MatchHighlight(highlight: MatchHighlightItem) {
        // One fixed width is shared by the image, the title row and the date line, so all three
        // line up at 160dp.
        val previewWidth = 160.dp
        val previewCorners = RoundedCornerShape(8.dp)

        val preview = Image.fromUrl(highlight.previewUrl)
        // The date line exists only when the highlight has a start time, and it uses the same date
        // and time format as the description.
        val dateTime = highlight.matchStartAt?.let {
            val dateStr =
                DateFormat
                    .getMediumDateFormat(LocalContext.current)
                    .format(it)
            val timeStr =
                DateFormat
                    .getTimeFormat(LocalContext.current)
                    .format(it)
            "$dateStr$DATE_DIVIDER$timeStr"
        }

        // The overlay opens with the highlight's match id and its own id, rather than the match
        // identity used by the floating button.
        val onClick: () -> Unit = {
            activity?.router?.showPlayerOverlay(
                PlayerOverlayArguments(
                    PlayerInitialContent.Highlight(highlight.matchId, highlight.id),
                    RelatedContentContext.Empty,
                    true
                )
            )
        }
        Column(
            Modifier
                .fillMaxSize()
                .padding(dimensionResource(R.dimen.margin_small)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The shape is clipped before clickable is applied, so the touch ripple follows the
            // rounded corners.
            Box(
                modifier = Modifier
                    .width(previewWidth)
                    .wrapContentHeight()
                    .clip(previewCorners)
                    .clickable(onClick = onClick)
            ) {
                PreviewWithOverlay(
                    preview,
                    contentScale = ContentScale.Crop
                )
            }
            Row(
                modifier = Modifier
                    .padding(top = dimensionResource(id = R.dimen.margin_small))
                    .width(previewWidth)
                    .wrapContentHeight(),
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_catchup),
                    contentDescription = null,
                    tint = MaterialTheme.colors.onSurfaceHigh
                )
                // The title is kept to one line with an ellipsis so every card keeps the same
                // height.
                Text(
                    text = highlight.title,
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .align(Alignment.Top),
                    color = MaterialTheme.colors.onSurfaceHigh,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2
                )
            }
            // When there is no start time, no date line is drawn, so these cards are one line
            // shorter.
            dateTime?.let { dateTimeText ->
                Text(
                    text = dateTimeText,
                    modifier = Modifier
                        .width(previewWidth)
                        .wrapContentHeight(),
                    color = MaterialTheme.colors.onSurfaceMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2
                )
            }
        }
    }

    // DATE_DIVIDER and CITY_DIVIDER share a value but are kept as separate constants, so either
    // one can change without affecting the other.
    companion object {
        private const val DATE_DIVIDER: String = ", "

        private const val CITY_DIVIDER: String = ", "

        private const val STADIUM_DIVIDER: String = " | "

        private const val SCORE_DIVIDER: String = " : "
    }
}
