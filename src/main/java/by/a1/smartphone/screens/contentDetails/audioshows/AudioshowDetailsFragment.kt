/*
 * Renders the details screen of an audioshow with Jetpack Compose. The view model is built from
 * navigation arguments, and its page state is bound to the composable tree through
 * BindPageToComposable. The layout is a collapsing toolbar holding the cover, then the title with
 * its action buttons, the description and rating, and one row per part. A single dialogState is
 * shared by the subscribe flows, the age-restriction watcher and CustomDialog, which shows
 * whatever dialog was last written there. Tapping a part, or playing from the download dialog,
 * opens the player overlay through router with autoplay set.
 */
package by.a1.smartphone.screens.contentDetails.audioshows

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.findNavController
import coil.compose.rememberAsyncImagePainter

import by.a1.common.composable.CollapsingToolbar
import by.a1.common.content.ContentIdentity
import by.a1.common.content.audioshow.item.AudioshowDetailsItem
import by.a1.common.content.audioshow.item.AudioshowDetailsScreenState
import by.a1.common.content.base.WithEulaAcceptance
import by.a1.common.content.contentDetails.getDetailsList
import by.a1.common.content.favorites.FavoriteButton
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.votes.VoteDownButton
import by.a1.common.content.votes.VoteUpButton
import by.a1.common.features.contentDetails.audioshow.AudioshowDetailsViewModel
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.states.PlayerInitialContent
import by.a1.common.ui.content.PreviewWithOverlay
import by.a1.common.ui.pagestate.BindPageToComposable
import by.a1.common.utils.onSurfaceDisabled
import by.a1.common.utils.dialog.CustomDialog
import by.a1.common.utils.dialog.DialogUiState
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.base.canGoBack
import by.a1.smartphone.screens.channelDetails.IEulaAcceptanceFragment
import by.a1.smartphone.screens.downloads.DownloadButton
import by.a1.smartphone.screens.downloads.initDownloadContentHolder
import by.a1.smartphone.screens.payments.base.ISubscribeFragment
import by.a1.smartphone.util.ageRestrictionWatcher
import by.a1.smartphone.util.composables.WatchAvailabilityButtonHandler
import by.a1.smartphone.util.composables.lazyColumnBottomContentPadding
import by.a1.smartphone.util.details.runIfAuthorizedOrSignIn
import by.a1.smartphone.util.dialogs.DownloadDialogHolder
import by.a1.smartphone.util.dialogs.ScreenDialogsHolder
import kotlinx.coroutines.flow.map
import toothpick.ktp.KTP

/**
 * Screen fragment whose factory lambda reads AudioshowDetailsFragmentArgs from the bundle and
 * creates the view model in a sub-scope of the root Toothpick scope. It also implements the
 * subscribe and EULA fragment contracts so the shared helpers can drive dialogs for this screen.
 */
class AudioshowDetailsFragment :
    ComposeFragment<AudioshowDetailsViewModel>(
        AudioshowDetailsViewModel::class,
        { _, bundle ->
            val args = AudioshowDetailsFragmentArgs.fromBundle(bundle)
            /**
             * The identity comes from id when it is present, as a whole-audioshow identity.
             * Otherwise it comes from partId as an audioshow-part identity, and partId!! throws
             * NullPointerException if both arguments are null.
             */
            AudioshowDetailsViewModel(
                KTP.openRootScope().openSubScope(AudioshowDetailsViewModel::class),
                args.id?.let { ContentIdentity.audioshow(it) } ?: ContentIdentity.audioshowPart(args.partId!!),
                args.autoplay
            )
        }
    ),
    ISubscribeFragment,
    IEulaAcceptanceFragment {

    // Holds the one dialog the screen may show, with null meaning no dialog. Subscribe flows and
    // the age-restriction watcher write here and CustomDialog reads it. A later write replaces the
    // earlier dialog rather than queuing it.
    private val dialogState = mutableStateOf<DialogUiState?>(null)

    // Lazy because requireActivity only works once the fragment is attached. It is first touched
    // during composition in Audioshow, not at construction.
    private val parentDialogsHolder by lazy { ScreenDialogsHolder(requireActivity(), this) }

    // Both contracts return the same view model, so subscribe handling and EULA acceptance act on
    // one shared object.
    override val subscribeHandler: ISubscribeHandler
        get() = data

    override val eulaViewModel: WithEulaAcceptance
        get() = data

    // The getter builds a new lambda on each read. Every call navigates to the sign-in destination
    // through the fragment's NavController.
    private val onSignIn: () -> Unit
        get() = { findNavController().navigate(R.id.actionSignIn) }

    // Both collections are started here, tied to the view lifecycle. Subscribe-related dialogs are
    // routed into dialogState instead of being shown directly.
    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        collectSubscribeFlows({ dialogState.value = it })

        collectEulaFlows()
    }

    // The isFirstTime guard registers the age-restriction watcher once, not on every onStart. It
    // feeds the watcher only the availability of each content emission and writes any dialog it
    // yields into dialogState.
    override fun onStart(isFirstTime: Boolean) {
        super.onStart(isFirstTime)
        if (isFirstTime) {
            ageRestrictionWatcher(
                data.stateHandler.contentFlow.map { it.availability },
                data
            ) { dialogState.value = it }
        }
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Hides the base fragment's toolbar on each composition, since AudioshowToolbar draws its
        // own transparent bar over the cover.
        showToolbar.value = false
        // BindPageToComposable hands the loaded screen state to the lambda. CustomDialog then
        // draws the screen and, when dialogState is non-null, the dialog over it.
        BindPageToComposable(data.stateHandler) { audioshow ->
            CustomDialog(dialogState.value, content = { Audioshow(scaffoldState, audioshow) })
        }
    }

    @Composable
    fun Audioshow(state: ScaffoldState, screenState: AudioshowDetailsScreenState) {
        val downloadHandler = data.downloadHandler
        // Reading the property here forces the lazy holder to be created before it is passed to
        // the download holder.
        val parentDialogsHolder = parentDialogsHolder
        // Opener given to the download dialog holder, so content started from a download dialog
        // opens in the player overlay with autoplay, using the screen's related-content context.
        val playerOverlayOpener: (ContentIdentity) -> Unit = { play ->
            router.showPlayerOverlay(
                PlayerOverlayArguments(
                    PlayerInitialContent.ByContentIdentity(play),
                    data.relatedContentContext,
                    autoplay = true
                )
            )
        }
        // The final empty lambda is an unused callback slot of initDownloadContentHolder. The same
        // holder is shared by the title's download button and every part's download button.
        val downloadDialogHolder = initDownloadContentHolder(downloadHandler, parentDialogsHolder,
            playerOverlayOpener, {})
        val item = screenState.item
        val availability = screenState.availability
        val promoState = data.promoCodeItem
        // Wraps the layout with the screen's availability, identity and autoplay flag. It also
        // receives overlay arguments that point at the screen's own identity, not at a single
        // part.
        WatchAvailabilityButtonHandler(
            data,
            availability,
            data.contentIdentity,
            data.autoplay,
            PlayerOverlayArguments(
                PlayerInitialContent.ByContentIdentity(data.contentIdentity),
                data.relatedContentContext,
                autoplay = true
            ),
            promoCodeItem = promoState
        ) {
            Box(Modifier.fillMaxSize(), Alignment.TopStart) {
                // Preview sits in the toolbar slot, so the cover collapses together with the bar
                // while title, description and parts scroll as content.
                CollapsingToolbar(
                    toolbar = {
                        AudioshowToolbar()
                        AudioshowPreview(item.info)
                    },
                    content = {
                        AudioshowTitle(item, downloadDialogHolder)
                        AudioshowDescription(item)
                        AudioshowParts(item, screenState.playingPartId, downloadDialogHolder)
                    }
                )
            }
        }
    }

    @Composable
    fun AudioshowToolbar() {
        // Empty title, transparent background and zero elevation let the cover show through. The
        // back arrow appears only when canGoBack is true.
        TopAppBar(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            title = { },
            navigationIcon = {
                if (canGoBack()) {
                    IconButton(onClick = { onBackPressed() }) {
                        Icon(Icons.Default.ArrowBack, null)
                    }
                }
            },
            backgroundColor = Color.Transparent,
            elevation = 0.dp
        )
    }

    @Composable
    fun AudioshowPreview(info: AudioshowDetailsItem.Info) {
        // Modifier order matters: size fixes 215dp, padding then shrinks the inner area, and clip
        // rounds that inner area. The visible cover is therefore 215dp minus twice margin_default
        // on each axis.
        Box(
            Modifier
                .size(215.dp)
                .padding(dimensionResource(R.dimen.margin_default))
                .clip(RoundedCornerShape(6.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // Aspect ratio 1 with Crop fills the square cover area, cutting off any excess of
            // non-square images.
            PreviewWithOverlay(info.cover, aspectRatio = 1f, contentScale = ContentScale.Crop)
        }
    }

    @Composable
    fun AudioshowTitle(item: AudioshowDetailsItem, downloadDialogHolder: DownloadDialogHolder) {
        // Title is trimmed first. A blank title renders nothing, and a long one stops at four
        // lines with an ellipsis.
        item.info.title.trim().takeIf { it.isNotBlank() }?.let {
            Text(
                it,
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimensionResource(R.dimen.margin_default)),
                colorResource(R.color.white_v3),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h6,
                maxLines = 4,
                overflow = TextOverflow.Ellipsis
            )
        }
        // Authors are joined with a comma and a space, so ["A", "B"] becomes "A, B" on one line.
        // An empty list renders no text at all.
        item.info.authors.takeIf { it.isNotEmpty() }?.joinToString(", ")?.let {
            Text(
                it,
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimensionResource(R.dimen.margin_default)),
                colorResource(R.color.light_purple_v3),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.subtitle2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }

        // SpaceBetween spreads the four action buttons across the full padded width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = dimensionResource(R.dimen.margin_default)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Vote buttons navigate to sign-in through onSignIn whenever they report that sign-in
            // is required.
            VoteUpButton(voteHandler = data.voteHandler, tint = colorResource(R.color.white_v3), onSignInRequired = onSignIn)
            VoteDownButton(voteHandler = data.voteHandler, tint = colorResource(R.color.white_v3), onSignInRequired = onSignIn)
            // The download button does not run its action itself. It passes the action to
            // runIfAuthorizedOrSignIn.
            val onDownloadAction = { downloadAction: () -> Unit ->
                runIfAuthorizedOrSignIn(downloadAction)
            }
            // Download button for the whole audioshow item, tinted with the action colour unlike
            // the other buttons.
            DownloadButton(data.downloadHandler, downloadDialogHolder, item, tint = colorResource(R.color.action_v3),
            runIfAuthorizedOrSignIn = onDownloadAction)
            FavoriteButton(favoriteHandler = data.favoriteHandler, tint = colorResource(R.color.white_v3), onSignInRequired = onSignIn)
        }
    }

    @Composable
    fun AudioshowDescription(item: AudioshowDetailsItem) {
        // Starts true and survives configuration changes through rememberSaveable. While true, the
        // description is capped at three lines and the details list is hidden; tapping either
        // block flips it.
        val expanded = rememberSaveable { mutableStateOf(true) }
        // A null or blank description skips only this text. The details list and rating row below
        // still render.
        item.info.description?.trim()?.takeIf { it.isNotBlank() }?.let { description ->
            Text(
                text = description,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clickable(enabled = true, onClick = { expanded.value = !expanded.value })
                    .padding(dimensionResource(R.dimen.margin_default)),
                color = colorResource(R.color.light_purple_v3),
                style = MaterialTheme.typography.body2,
                maxLines = if (expanded.value) 3 else Int.MAX_VALUE,
                overflow = TextOverflow.Ellipsis,
            )
        }

        // Details appear only when the flag is false and getDetailsList returns entries. With the
        // flag false and no entries, only the full description is shown.
        item.info.getDetailsList().takeIf { !expanded.value && it.isNotEmpty() }?.let { details ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.margin_default))
                    .clickable(enabled = true, onClick = { expanded.value = !expanded.value }),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Each detail entry is a small column with its title above its value, both in the
                // light purple colour.
                details.forEach { infoItem ->
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = infoItem.title,
                            color = colorResource(R.color.light_purple_v3),
                            style = MaterialTheme.typography.subtitle2
                        )
                        Text(
                            text = infoItem.value,
                            color = colorResource(R.color.light_purple_v3),
                            style = MaterialTheme.typography.body2
                        )
                    }
                }
            }
        }
        // Row with the user rating and the age-rating tag. Either one can be missing, and the row
        // stays empty when both are.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_default),
                    vertical = dimensionResource(R.dimen.margin_small)
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Rating is shown only when it is non-null and above zero. A rating of 0 hides both
            // the icon and the number, and a rating of 4 shows the icon next to the text "4".
            item.info.userRating?.takeIf { it > 0 }?.toString()?.let {
                // The launcher drawable is loaded through ResourcesCompat with the activity theme,
                // wrapped by Coil's painter, and tinted dark purple at 20dp.
                Image(
                    painter = rememberAsyncImagePainter(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.ic_launcher,
                            activity?.theme
                        )
                    ),
                    contentDescription = null,
                    contentScale = ContentScale.Inside,
                    modifier = Modifier
                        .size(20.dp)
                        .padding(end = dimensionResource(R.dimen.margin_micro)),
                    colorFilter = ColorFilter.tint(colorResource(R.color.dark_purple_v3))
                )
                Text(
                    text = it,
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(end = dimensionResource(R.dimen.margin_default)),
                    color = colorResource(R.color.white_v3),
                    style = MaterialTheme.typography.body2,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The tag badge is drawn only when both ratingItem and its tag are non-null.
            item.info.ratingItem?.tag?.let {
                // Clip and background come before the inner horizontal padding, so the rounded
                // purple badge encloses the padding around the text.
                Text(
                    text = it,
                    modifier = Modifier
                        .padding(end = dimensionResource(R.dimen.margin_small))
                        .clip(RoundedCornerShape(4.dp))
                        .background(colorResource(R.color.dark_purple_v3))
                        .wrapContentSize()
                        .padding(horizontal = dimensionResource(R.dimen.margin_tiny)),
                    color = colorResource(R.color.white_v3),
                    style = MaterialTheme.typography.overline,
                    maxLines = 1,
                    overflow = TextOverflow.Clip,
                )
            }
        }
    }

    @Composable
    fun AudioshowParts(
        item: AudioshowDetailsItem,
        playedContentId: String?,
        downloadDialogHolder: DownloadDialogHolder
    ) {
        // A plain Column, not a lazy list, so every part is composed at once. Bottom padding keeps
        // the last part clear of content overlaid at the screen bottom.
        Column(
            Modifier
                .fillMaxSize()
                .padding(bottom = lazyColumnBottomContentPadding()),
            Arrangement.Top,
            Alignment.Start
        ) {
            // key(part.id) keeps each part's composition state attached to that part if the list
            // changes order or size.
            item.parts.forEach { part ->
                key(part.id) {
                    // A part is marked as playing only when its id equals the playing part id. A
                    // null id matches no part with a non-null id.
                    AudioshowPart(part, part.id == playedContentId, downloadDialogHolder)
                }
            }
        }
    }

    @Composable
    fun AudioshowPart(
        part: AudioshowDetailsItem.Part,
        isPlaying: Boolean,
        downloadDialogHolder: DownloadDialogHolder
    ) {
        // The whole part row is clickable and opens the player overlay for this part's identity
        // with autoplay. Its padding is applied inside the clickable area.
        Column(
            Modifier
                .fillMaxSize()
                .wrapContentHeight()
                .clickable(enabled = true, onClick = {
                    router.showPlayerOverlay(
                        PlayerOverlayArguments(
                            PlayerInitialContent.ByContentIdentity(part.identity),
                            data.relatedContentContext,
                            autoplay = true)
                    )
                })
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_default),
                    vertical = dimensionResource(R.dimen.margin_small)
                ),
            Arrangement.Top,
            Alignment.Start
        ) {
            Row(Modifier.fillMaxSize().wrapContentHeight(), Arrangement.Start, Alignment.CenterVertically) {
                // weight(1f) gives the text column all width left over after the download button
                // takes its own size.
                Column(
                    Modifier
                        .weight(1f)
                        .wrapContentHeight()
                        .padding(end = dimensionResource(R.dimen.margin_default)),
                    Arrangement.Top,
                    Alignment.Start
                ) {
                    // Blank or missing part names are skipped, but the 10dp spacer below is still
                    // drawn.
                    part.partName?.trim()?.takeIf { it.isNotBlank() }?.let {
                        Text(
                            it,
                            Modifier.fillMaxSize().wrapContentHeight(),
                            colorResource(R.color.white_v3),
                            style = MaterialTheme.typography.body2,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    Spacer(Modifier.height(10.dp))
                    Row(
                        Modifier
                            .fillMaxSize()
                            .wrapContentHeight()
                            .padding(vertical = dimensionResource(R.dimen.margin_micro)),
                        Arrangement.Start,
                        Alignment.CenterVertically
                    ) {
                        // Short duration text is trimmed, and a blank result is omitted from the
                        // row.
                        part.formatDurationShort().trim().takeIf { it.isNotBlank() }?.toString()?.let {
                            Text(it,
                                Modifier.wrapContentSize(),
                                colorResource(R.color.light_purple_v3),
                                style = MaterialTheme.typography.caption,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis)
                        }
                        // Free marker shows only when the part's playable info is marked free.
                        if (part.playableInfo.free) {
                            Text(
                                stringResource(R.string.free),
                                Modifier
                                    .padding(horizontal = 12.dp)
                                    .clip(RoundedCornerShape(4.dp))
                                    .background(colorResource(R.color.marker_free))
                                    .wrapContentSize()
                                    .padding(horizontal = dimensionResource(R.dimen.margin_tiny)),
                                colorResource(R.color.marker_text_dark),
                                style = MaterialTheme.typography.overline,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                        if (isPlaying) {
                            // Four bars at 100%, 40%, 70% and 20% of the 20dp height, shown beside
                            // the currently playing part.
                            PlayingIndicator(listOf(1f, 0.4f, 0.7f, 0.2f), 20.dp)
                        }
                    }
                }

                val onDownloadAction = { downloadAction: () -> Unit ->
                    runIfAuthorizedOrSignIn(downloadAction)
                }
                // Each part gets its own download button, guarded by runIfAuthorizedOrSignIn like
                // the title's button.
                DownloadButton(data.downloadHandler, downloadDialogHolder, part, runIfAuthorizedOrSignIn = onDownloadAction)
            }
            // Watch progress bar
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.margin_small))
                    .height(1.dp),
                Arrangement.Start,
                Alignment.Top
            ) {
                // Watched fraction is watchedPercents divided by 100. At 25 the primary bar takes
                // a quarter of the width, and the grey box after it fills the remaining width the
                // Row leaves to it.
                Box(
                    Modifier
                        .background(MaterialTheme.colors.primary)
                        .fillMaxHeight()
                        .fillMaxWidth(part.watchedPercents.toFloat() / 100f)
                )
                Box(
                    Modifier
                        .background(MaterialTheme.colors.onSurfaceDisabled)
                        .fillMaxHeight()
                        .fillMaxWidth()
                )
            }
        }
    }

    @Composable
    private fun PlayingIndicator(
        sizes: List<Float>,
        height: Dp
    ) {
        // Bottom alignment makes bars of different heights rise from a common baseline.
        Row(
            Modifier.height(height),
            Arrangement.Start,
            Alignment.Bottom
        ) {
            // Each bar slot is height divided by the bar count, split 60/40 between bar and gap.
            // With four sizes and 20dp, bars are 3dp and gaps 2dp, giving 4·3 + 3·2 = 18dp in
            // total. An empty list gives the range 0..-1, so nothing is drawn.
            val lastIndex = sizes.size - 1
            val length = height / sizes.size * 0.6f
            val space = height / sizes.size * 0.4f
            (0..lastIndex).forEach { index ->
                Box(
                    Modifier
                        .fillMaxHeight(sizes[index])
                        .width(length)
                        .background(MaterialTheme.colors.primary)
                )
                // Spacers go only between bars, never after the last one.
                if (index < lastIndex) Spacer(Modifier.width(space))
            }
        }
    }
}
