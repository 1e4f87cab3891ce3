/*
 * Renders the details screen of an audioshow in Compose: a collapsing header with a back button
 * and the cover, then the title, authors, vote, download and favorite buttons, a collapsible
 * description with extra details and a rating, and the list of parts. drawContent hides the base
 * toolbar and lets the page-state helper supply an AudioshowDetailsScreenState from
 * viewModel.stateHandler, which renderAudioshow splits into the header and body pieces. The single
 * dialogState is shared. The subscription check run on view creation writes to it, and so does the
 * age-restriction watcher started whenever the screen becomes visible. CustomDialog reads it
 * around the content. Playback starts by sending a PlayerRequest to the router, while back
 * navigation and sign-in go through findNavController.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.wrapContentWidth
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
import com.talnemex.common.composable.CollapsingToolbar
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.audioshow.item.AudioshowDetailsScreenState
import com.talnemex.common.content.base.WithEulaAcceptance
import com.talnemex.common.content.contentDetails.getDetailsList
import com.talnemex.common.content.downloads.DownloadButton
import com.talnemex.common.content.downloads.initDownloadContentHolder
import com.talnemex.common.content.favorites.FavoriteButton
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.votes.VoteDownButton
import com.talnemex.common.content.votes.VoteUpButton
import com.talnemex.common.dialog.DownloadDialogHolder
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.player.PlayerRequest
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.ui.content.PreviewWithOverlay
import com.talnemex.common.ui.pagestate.PageStateComposableHelperVM4
import com.talnemex.common.utils.progressBackground
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.base.isRouterAvailable
import com.talnemex.smartphone.screens.channelDetails.IEulaAcceptanceFragment
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.CustomDialogState
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.util.ageRestrictionWatcher
import com.talnemex.smartphone.util.composables.WatchAvailabilityButtonHandler
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding
import extensions.acceptEula
import kotlinx.coroutines.flow.map
import res.AppColors
import res.AppIcons
import res.Dimens
import res.IdRes
import res.StringResources
import viewmodels.AudioshowDetailsViewModel

/**
 * The view model is built by a factory lambda from the supplied scope. The same instance also
 * serves as the EULA-acceptance and subscription handler through the two overridden properties
 * below.
 */
class AudioshowDetailsFragment :
    ComposeFragment<AudioshowDetailsViewModel>(
        AudioshowDetailsViewModel::class,
        { scope, _ -> AudioshowDetailsViewModel(scope) }
    ),
    ISubscribeFragment,
    IEulaAcceptanceFragment {

    // Starts as null. The subscription check and the age-restriction watcher both overwrite it, so
    // CustomDialog receives whichever value was written last.
    private val dialogState = mutableStateOf<CustomDialogState?>(null)
    // Lazy because requireActivity() throws when the fragment is not attached. The holder is first
    // built inside renderAudioshow during composition, once, and then reused for later
    // compositions.
    private val screenDialogsHolder by lazy {
        ScreenDialogsHolder(requireActivity(), this)
    }

    // The getter reads viewModel on each access, so it always returns the fragment's current view
    // model, which must implement WithEulaAcceptance.
    override val eulaAcceptance: WithEulaAcceptance
        get() = viewModel

    // Like eulaAcceptance, this delegates to the view model, which must also implement
    // ISubscribeHandler.
    override val subscribeHandler: ISubscribeHandler
        get() = viewModel

    @Composable
    override fun drawContent(scaffoldState: ScaffoldState) {
        // Written on every composition of this method. The screen draws its own transparent
        // TopAppBar inside the collapsing header through renderToolbar instead.
        isToolbarVisible.value = false
        PageStateComposableHelperVM4(
            contentHandler = viewModel.stateHandler
        ) { state ->
            CustomDialog(state = dialogState.value) {
                // The whole screen is composed as the content of CustomDialog, so whichever dialog
                // state is current is shown together with the details.
                renderAudioshow(scaffoldState, state)
            }
        }
    }

    override fun onViewLifecycleCreated() {
        // The base setup runs first. After it, the subscription check reports any dialog it needs
        // by assigning dialogState, and then EULA acceptance is requested for this fragment.
        super.onViewLifecycleCreated()
        checkSubscription(this, { dialogState.value = it })
        acceptEulaFor(this)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // A new watcher call is made each time the screen turns visible, never on hiding. It
        // observes only the item part of each emitted screen state.
        if (visible) {
            ageRestrictionWatcher(
                flow = viewModel.stateHandler.contentFlow.map { it.item },
                viewModel = viewModel,
                onDialogStateChange = {
                    dialogState.value = it
                }
            )
        }
    }

    @Composable
    private fun renderAudioshow(scaffoldState: ScaffoldState, state: AudioshowDetailsScreenState) {
        // Rebuilt on every composition of renderAudioshow. Playing a downloaded entry opens the
        // player for that identity with autoStart, in the related-content context. Opening the
        // downloads list is a no-op here.
        val downloadHolder = initDownloadContentHolder(
            downloads = viewModel.downloads,
            dialogsHolder = screenDialogsHolder,
            onPlayVideo = {
                router.navigate(
                    PlayerRequest(
                        initialContent = PlayerInitialContent.ByContentIdentity(it),
                        context = viewModel.relatedContentContext,
                        autoStart = true
                    )
                )
            },
            onOpenDownloads = {}
        )

        val item = state.item
        // The request passed here targets the whole audioshow's identity, whereas tapping a single
        // part builds its own request. The trailing lambda holds the visible layout.
        WatchAvailabilityButtonHandler(
            viewModel = viewModel,
            availability = state.availability,
            identity = viewModel.identity,
            autoplay = viewModel.autoplay,
            request = PlayerRequest(
                initialContent = PlayerInitialContent.ByContentIdentity(viewModel.identity),
                context = viewModel.relatedContentContext,
                autoStart = true,
            ),
            promoCode = viewModel.promoCode
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                // Header and body run in this order. The toolbar sits above the cover, and the
                // body stacks title, description and parts; a maintainer reordering these changes
                // the scroll layout.
                CollapsingToolbar(
                    header = {
                        renderToolbar()
                        renderPreview(item.info)
                    },
                    body = {
                        renderTitle(item, downloadHolder)
                        renderDescription(item)
                        renderParts(item, state.playingPartId, downloadHolder)
                    }
                )
            }
        }
    }

    @Composable
    fun renderPreview(info: AudioshowDetailsItem.Info) {
        // Modifier order matters. The box is 215dp square, the padding shrinks the inner area on
        // every side, and the clip then rounds the corners of that inner area. A padding of p
        // therefore leaves a cover of 215 - 2p dp.
        Box(
            modifier = Modifier
                .size(215.dp)
                .padding(dimensionResource(Dimens.contentPadding))
                .clip(RoundedCornerShape(6.dp))
        ) {
            // Aspect ratio 1.0 keeps the cover square, and Crop fills that square, trimming
            // whatever does not fit.
            PreviewWithOverlay(
                info.cover,
                aspectRatio = 1.0f,
                contentScale = ContentScale.Crop
            )
        }
    }

    @Composable
    fun renderParts(
        item: AudioshowDetailsItem,
        playingPartId: String?,
        downloadDialogHolder: DownloadDialogHolder
    ) {
        // A plain Column rather than a lazy list, so every part is composed at once. The bottom
        // padding leaves space below the last part.
        Column(
            Modifier
                .fillMaxSize()
                .padding(bottom = lazyColumnBottomContentPadding())
        ) {
            item.parts.forEach {
                // Keying by id ties each row's composition state to its part rather than its
                // position, so reordering the list keeps state with the right part.
                key(it.id) {
                    // Only a part whose id equals playingPartId is marked as played and shows the
                    // bar indicator.
                    renderPart(it, it.id == playingPartId, downloadDialogHolder)
                }
            }
        }
    }

    @Composable
    fun renderPart(
        part: AudioshowDetailsItem.Part,
        played: Boolean,
        downloadDialogHolder: DownloadDialogHolder
    ) {
        // clickable comes before padding, so the padded area is part of the tap target. A tap
        // opens the player on this part's identity with autoStart.
        Column(
            Modifier
                .fillMaxSize()
                .wrapContentHeight()
                .clickable {
                    router.navigate(
                        PlayerRequest(
                            initialContent = PlayerInitialContent.ByContentIdentity(part.identity),
                            context = viewModel.relatedContentContext,
                            autoStart = true
                        )
                    )
                }
                .padding(
                    horizontal = dimensionResource(Dimens.contentPadding),
                    vertical = dimensionResource(Dimens.narrowContentPadding)
                )
        ) {
            Row(
                Modifier
                    .fillMaxSize()
                    .wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight gives this column all the row width left after the DownloadButton is
                // measured, and the end padding keeps text away from the button.
                Column(
                    Modifier
                        .weight(1f)
                        .wrapContentHeight()
                        .padding(end = dimensionResource(Dimens.contentPadding))
                ) {
                    // A null name, or one that is empty after trimming, shows no name line.
                    // Otherwise the trimmed name is shown on one ellipsized line.
                    part.partName?.trim()?.takeIf { it.isNotBlank() }?.let {
                        Text(
                            it,
                            modifier = Modifier
                                .fillMaxSize()
                                .wrapContentHeight(),
                            color = colorResource(AppColors.text),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.body2
                        )
                    }
                    // The spacer is drawn even when the name is hidden, so parts without names
                    // still keep a 10dp gap above the duration row.
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        Modifier
                            .fillMaxSize()
                            .wrapContentHeight()
                            .padding(vertical = dimensionResource(Dimens.smallContentPadding)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The duration is trimmed and dropped when blank. The toString turns the
                        // trimmed CharSequence into the String that Text expects.
                        part.formatDurationShort().trim().takeIf { it.isNotBlank() }?.toString()?.let {
                            Text(
                                it,
                                modifier = Modifier.wrapContentWidth(),
                                color = colorResource(AppColors.textSecondary),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.caption
                            )
                        }
                        // The free label sits after the duration. Its inner padding is applied
                        // after the background, so the colored pill includes the horizontal label
                        // padding.
                        if (part.playableInfo.free) {
                            Text(
                                text = stringResource(StringResources.free),
                                modifier = Modifier
                                    .padding(horizontal = 12.dp)
                                    .clip(RoundedCornerShape(4.dp))
                                    .background(colorResource(AppColors.freeLabelBackground))
                                    .wrapContentWidth()
                                    .padding(horizontal = dimensionResource(Dimens.labelHorizontalPadding)),
                                color = colorResource(AppColors.textFree),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.overline
                            )
                        }
                        if (played) {
                            // The fixed weights make a static four-bar pattern at heights of 100%,
                            // 40%, 70% and 20% of 20dp.
                            PlayingIndicatorComposable(
                                listOf(1.0f, 0.4f, 0.7f, 0.2f),
                                20.dp
                            )
                        }
                    }
                }
                // This button downloads this single part, and EULA acceptance is requested through
                // the fragment's acceptEula when it is needed.
                DownloadButton(
                    downloads = viewModel.downloads,
                    dialogHolder = downloadDialogHolder,
                    item = part,
                    eulaHandler = { acceptEula(it) }
                )
            }
            // Watched progress: filled part followed by the remaining track
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(Dimens.narrowContentPadding))
                    .height(1.dp)
            ) {
                // The fraction is watchedPercents / 100f, so 25 percent fills a quarter of the row
                // width. A Row measures its children in order, so the next Box's fillMaxWidth
                // takes only what is left.
                Box(
                    Modifier
                        .background(MaterialTheme.colors.primary)
                        .fillMaxHeight()
                        .fillMaxWidth(part.watchedPercents / 100f)
                )
                Box(
                    Modifier
                        .background(MaterialTheme.colors.progressBackground())
                        .fillMaxHeight()
                        .fillMaxWidth()
                )
            }
        }
    }

    @Composable
    private fun PlayingIndicatorComposable(weights: List<Float>, size: Dp) {
        // Bottom alignment makes bars of different heights rise from a common baseline.
        Row(
            modifier = Modifier.height(size),
            verticalAlignment = Alignment.Bottom
        ) {
            // For 20dp and four weights, each slot is 5dp, giving 3dp bars and 2dp gaps. Four bars
            // and three gaps total 18dp, slightly narrower than size. An empty list draws nothing,
            // and the computed widths are then never used.
            val lastIndex = weights.size - 1
            // Bars take 60% of each slot, gaps the remaining 40%
            val barWidth = size / weights.size * 0.6f
            val gapWidth = size / weights.size * 0.4f
            (0..lastIndex).forEach { index ->
                Box(
                    Modifier
                        .fillMaxHeight(weights[index])
                        .width(barWidth)
                        .background(MaterialTheme.colors.primary)
                )
                // No gap follows the last bar, which is why the total width comes out below size.
                if (index < lastIndex) {
                    Spacer(Modifier.width(gapWidth))
                }
            }
        }
    }

    @Composable
    fun renderTitle(
        item: AudioshowDetailsItem,
        downloadDialogHolder: DownloadDialogHolder
    ) {
        // The title is trimmed and shown centered on up to four lines; a blank title is omitted.
        item.info.title.trim().takeIf { it.isNotBlank() }?.let {
            Text(
                text = it,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimensionResource(Dimens.contentPadding)),
                color = colorResource(AppColors.text),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 4,
                style = MaterialTheme.typography.h5
            )
        }
        // An empty author list shows no line at all. ["A", "B"] renders as "A, B" on one
        // ellipsized line.
        item.info.authors.takeIf { it.isNotEmpty() }?.joinToString(", ")?.let {
            Text(
                text = it,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimensionResource(Dimens.contentPadding)),
                color = colorResource(AppColors.textSecondary),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.subtitle1
            )
        }
        // SpaceBetween puts the first and last buttons at the padded edges and spreads the rest
        // evenly between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = dimensionResource(Dimens.contentPadding)),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Each sign-in-gated button gets its own lambda from createSignInAction, and all of
            // them open the same sign-in destination.
            VoteUpButton(
                viewModel = viewModel.votes,
                color = colorResource(AppColors.text),
                onSignIn = createSignInAction()
            )

            VoteDownButton(
                viewModel = viewModel.votes,
                color = colorResource(AppColors.text),
                onSignIn = createSignInAction()
            )

            // Unlike the per-part buttons, this one downloads the whole audioshow item and uses
            // the icon tint color.
            DownloadButton(
                downloads = viewModel.downloads,
                dialogHolder = downloadDialogHolder,
                item = item,
                color = colorResource(AppColors.iconTint),
                eulaHandler = { acceptEula(it) }
            )

            FavoriteButton(
                viewModel = viewModel.favorites,
                color = colorResource(AppColors.text),
                onSignIn = createSignInAction()
            )
        }
    }

    @Composable
    fun renderDescription(item: AudioshowDetailsItem) {
        // Saveable, so the expanded or collapsed choice survives recreation. It starts collapsed.
        // The description text and the details list share this one flag, and tapping either one
        // flips it.
        val descriptionCollapsed = rememberSaveable { mutableStateOf(true) }
        // With no description, nothing on screen flips the flag, so it stays collapsed and the
        // details list below stays hidden.
        item.info.description?.trim()?.takeIf { it.isNotBlank() }?.let { desc ->
            Text(
                text = desc,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clickable { descriptionCollapsed.value = !descriptionCollapsed.value }
                    .padding(dimensionResource(Dimens.contentPadding)),
                color = colorResource(AppColors.textSecondary),
                overflow = TextOverflow.Ellipsis,
                maxLines = when (descriptionCollapsed.value) {
                    // Collapsed shows three lines with an ellipsis, while expanded removes the
                    // line limit.
                    true -> 3
                    false -> Int.MAX_VALUE
                },
                style = MaterialTheme.typography.body2
            )
        }
        // getDetailsList runs on every composition, but the list is shown only when expanded and
        // non-empty. Tapping the list collapses it again.
        getDetailsList(item.info).takeIf { !descriptionCollapsed.value && it.isNotEmpty() }?.let { infoList ->
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(Dimens.contentPadding))
                    .clickable { descriptionCollapsed.value = !descriptionCollapsed.value },
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                infoList.forEach {
                    Column {
                        Text(
                            text = it.title,
                            color = colorResource(AppColors.textSecondary),
                            style = MaterialTheme.typography.subtitle1
                        )
                        Text(
                            text = it.value,
                            color = colorResource(AppColors.textSecondary),
                            style = MaterialTheme.typography.body2
                        )
                    }
                }
            }
        }
        Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    dimensionResource(Dimens.contentPadding),
                    dimensionResource(Dimens.narrowContentPadding)
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null rating, or one of 0 or less, hides both the star and the number. A positive
            // value is shown through its toString, so 4.5 appears as 4.5.
            item.info.userRating?.takeIf { it > 0f }?.toString()?.let {
                // The star drawable is loaded from resources with the fragment context's theme,
                // which is null when the fragment is detached.
                val image = rememberAsyncImagePainter(
                    ResourcesCompat.getDrawable(resources, AppIcons.star, context?.theme)
                )
                Image(
                    painter = image,
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .padding(end = dimensionResource(Dimens.smallContentPadding)),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(colorResource(AppColors.starColor))
                )
                Text(
                    text = it,
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(end = dimensionResource(Dimens.contentPadding)),
                    color = colorResource(AppColors.text),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2
                )
            }
            // The tag is shown only when both ratingItem and its tag are present, as a label on
            // the star-colored background.
            item.info.ratingItem?.tag?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .padding(end = dimensionResource(Dimens.narrowContentPadding))
                        .clip(RoundedCornerShape(4.dp))
                        .background(colorResource(AppColors.starColor))
                        .wrapContentWidth()
                        .padding(horizontal = dimensionResource(Dimens.labelHorizontalPadding)),
                    color = colorResource(AppColors.text),
                    overflow = TextOverflow.Clip,
                    maxLines = 1,
                    style = MaterialTheme.typography.overline
                )
            }
        }
    }

    @Composable
    fun renderToolbar() {
        // The empty title, transparent background and zero elevation leave only the back icon
        // visible over the header.
        TopAppBar(
            title = { Text("") },
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            navigationIcon = {
                if (isRouterAvailable) {
                    // The back arrow is shown only when isRouterAvailable; it pops one step up the
                    // navigation graph.
                    IconButton(onClick = { findNavController().navigateUp() }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = null)
                    }
                }
            },
            backgroundColor = Color.Transparent,
            elevation = 0.dp
        )
    }

    // Returns a new lambda on each call. Navigation happens only when the lambda runs, not when it
    // is created.
    private fun createSignInAction(): (() -> Unit) {
        return { findNavController().navigate(IdRes.openSignIn) }
    }
}
