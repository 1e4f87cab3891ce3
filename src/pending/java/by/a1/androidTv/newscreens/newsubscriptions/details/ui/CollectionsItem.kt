package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import by.a1.androidTv.screens.main.navigation.instance
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Density
import by.a1.androidTv.main.Router
import by.a1.androidTv.newscreens.BaseCollectionCard
import by.a1.androidTv.newscreens.PeopleCard
import by.a1.androidTv.newscreens.ProgressCard
import by.a1.androidTv.newscreens.rememberChannelLogo
import by.a1.androidTv.newscreens.rememberCutoutBitmap
import by.a1.androidTv.newscreens.rememberStudioLogo
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.tvFocusableItemInSection
import by.a1.androidTv.newscreens.helper.BlockPageHelper
import by.a1.androidTv.newscreens.helper.getAspectRatio
import by.a1.androidTv.newscreens.helper.getCardImage
import by.a1.androidTv.newscreens.helper.getCardSize
import by.a1.androidTv.newscreens.helper.toCardAspectRatio
import by.a1.androidTv.newscreens.player.utils.ResumePositionUtils
import by.a1.androidTv.newscreens.tv.data.TvManagerAllIdData
import by.a1.androidTv.screens.eventinfo.data.EventDetailsScreeData
import by.a1.androidTv.screens.main.navigation.EntertainmentRoute
import by.a1.androidTv.testing.TestTags
import by.a1.common.cleanarchitecture.data.mapper.person.initials
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.card.ModificationCardItemType
import by.a1.common.cleanarchitecture.domain.model.card.openCardContent
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.uikit.helper.NewDimens
import kotlinx.coroutines.flow.StateFlow

/**
 * Draws one collection card, choosing the card type from the content type and the player-mode
 * flag. When interactive is false the card gets no focus handling and never shows as focused.
 */
@Composable
fun FocusedCollectionsItem(
    modifier: Modifier = Modifier,
    sectionKey: String,
    index: Int,
    itemKey: String,
    focusScope: TvFocusScope,
    context: Context,
    item: CardItem,
    density: Density,
    overlayGradient: Brush,
    activeGradient: Brush,
    cutoutOverlapDp: Float,
    isListenMode: Boolean,
    progressFlow: StateFlow<List<CardProgress?>>,
    onClick: () -> Unit = {},
    isCategoryPage: Boolean,
    isPlayerMode: Boolean = false,
    interactive: Boolean = true,
    onZeroTextResult: () -> Unit = {},
) {
    val studioLogoUrl = rememberStudioLogo(context = context, studioName = "")

    // Key passed to the card itself, built from id and layout type. The itemKey parameter is used
    // only for focus tracking.
    val itemKey1 = "${item.id}_${item.layoutType}"
    // Vertical cards get 32dp of extra height below the image, so their total height is more than
    // the image height.
    val verticalPadding =
        when (item.layoutType) {
            CardLayoutType.VERTICAL -> NewDimens.dp32
            else -> NewDimens.dp0
        }

    val cardAspectRatio = getAspectRatio(item.layoutType)
    val cardWidth = getCardSize(item.layoutType)
    // The aspect ratio is width over height. For example, a 160dp-wide vertical card with ratio
    // 0.667 is 240 + 32 = 272dp tall.
    val cardHeight = cardWidth / cardAspectRatio + verticalPadding

    // This offset changes only the height of the cutout bitmap, not the card. Vertical cards lose
    // 42dp; all others gain 20dp.
    val cardOffset =
        when (item.layoutType) {
            CardLayoutType.VERTICAL -> -NewDimens.dp40 - NewDimens.dp2
            else -> NewDimens.dp20
        }
    // Both branches make the cutout bitmap 2dp narrower than the card.
    val currentWidth =
        when (item.layoutType) {
            CardLayoutType.VERTICAL -> NewDimens.dp2
            else -> NewDimens.dp2
        }

    // The cutout mask needs whole pixels, so the dp sizes are rounded with the current density.
    val widthPx = with(density) { (cardWidth - currentWidth).roundToPx() }
    val heightPx = with(density) { (cardHeight + cardOffset).roundToPx() }

    val imageWithMask =
        rememberCutoutBitmap(
            cardContent = item,
            cutoutOverlapDp = cutoutOverlapDp,
            width = widthPx,
            height = heightPx,
        )

    val resultModifier = modifier.testTag(TestTags.Cards.cardTag(item.contentIdentity))
    // Without the focusable modifier the card still gets its test tag but cannot take focus or
    // clicks.
    val resolvedModifier = if (interactive) {
        resultModifier.tvFocusableItemInSection(
            scope = focusScope,
            sectionKey = sectionKey,
            itemKey = itemKey,
            onClick = onClick,
            itemIndex = index,
        )
    } else {
        resultModifier
    }
    // Checking interactive first means a card that cannot take focus never shows as focused, even
    // if the scope still holds its key.
    val isFocused = interactive && focusScope.isFocusedItem(sectionKey, itemKey)

    when (item.contentIdentity.type) {
        ContentType.PROGRAM_EVENTS -> {
            // The badge count comes from the modification type, and only program-event cards show
            // it.
            val type = item.modificationType.getBadgeCount()
            ProgressCard(
                modifier = resolvedModifier,
                draw = isCategoryPage,
                isFocused = isFocused,
                channelLogo = null,
                programTitle = item.title,
                eventTitle = item.subtitle,
                progress = item.progress,
                ratingInfo = item.ageRating,
                width = cardWidth,
                height = cardHeight,
                imageUrl = getCardImage(item),
                identity = item.contentIdentity,
                aspectRatio =
                    toCardAspectRatio(item.layoutType),
                imageUpdateIntervalSec = item.imageUpdateIntervalSec,
                itemKey = itemKey1,
                selectedCardGradient = overlayGradient,
                unselectedCardGradient = activeGradient,
                imageWithMask = imageWithMask,
                editModBadgeCount = type,
                progressFlow = progressFlow,
                isCurrentProgram = item.modificationType == ModificationCardItemType.CURRENT,
                onZeroTextResult = onZeroTextResult,
            )
        }
        // The title is shown as the name and also provides the initials.
        ContentType.PEOPLE,
        ContentType.ACTORS,
        -> {
            val name = item.title
            PeopleCard(
                modifier = resolvedModifier,
                draw = isCategoryPage,
                isFocused = isFocused,
                name = name,
                width = cardWidth,
                height = cardHeight,
                imageUrl = getCardImage(item),
                aspectRatio = toCardAspectRatio(item.layoutType),
                itemKey = itemKey1,
                selectedCardGradient = overlayGradient,
                unselectedCardGradient = activeGradient,
                initials = name.initials(),
            )
        }
        // Channel cards swap title and subtitle compared with program events. The logo falls back
        // to the subtitle when resourceName is blank.
        ContentType.CHANNELS -> {
            val imageHelper =
                rememberChannelLogo(
                    context = context,
                    channelLogo = item.resourceName.ifBlank { item.subtitle },
                )
            ProgressCard(
                modifier = resolvedModifier,
                isFocused = isFocused,
                channelLogo = imageHelper,
                programTitle = item.subtitle,
                eventTitle = item.title,
                progress = item.progress,
                ratingInfo = item.ageRating,
                width = cardWidth,
                height = cardHeight,
                imageUrl = getCardImage(item),
                identity = item.contentIdentity,
                aspectRatio =
                    toCardAspectRatio(item.layoutType),
                imageUpdateIntervalSec = item.imageUpdateIntervalSec,
                itemKey = itemKey1,
                selectedCardGradient = overlayGradient,
                unselectedCardGradient = activeGradient,
                imageWithMask = imageWithMask,
                progressFlow = progressFlow,
                isCurrentProgram = item.modificationType == ModificationCardItemType.CURRENT,
                onZeroTextResult = onZeroTextResult,
            )
        }
        else -> {
            // In player mode, non-channel content is drawn as a resized progress card with the
            // studio logo. It gets no progress flow and no zero-text callback.
            if (isPlayerMode) {
                ProgressCard(
                    modifier = resolvedModifier,
                    isFocused = isFocused,
                    channelLogo = studioLogoUrl,
                    channelImageUrl = item.studioIconUrl,
                    programTitle = item.subtitle,
                    eventTitle = item.title,
                    progress = item.progress,
                    ratingInfo = item.ageRating,
                    width = cardWidth,
                    height = cardHeight,
                    imageUrl = getCardImage(item),
                    identity = item.contentIdentity,
                    aspectRatio =
                        toCardAspectRatio(item.layoutType),
                    imageUpdateIntervalSec = item.imageUpdateIntervalSec,
                    itemKey = itemKey1,
                    selectedCardGradient = overlayGradient,
                    unselectedCardGradient = activeGradient,
                    isResizedImage = true,
                    imageWithMask = imageWithMask,
                    isCurrentProgram = item.modificationType == ModificationCardItemType.CURRENT,
                )
            } else {
                // The focus state is passed as isFeatured here.
                BaseCollectionCard(
                    modifier = resolvedModifier,
                    draw = isCategoryPage,
                    channelUrl = studioLogoUrl,
                    channelImageUrl = item.studioIconUrl,
                    isFeatured = isFocused,
                    ageRating = item.ageRating,
                    width = cardWidth,
                    height = cardHeight,
                    imageUrl = getCardImage(item),
                    aspectRatio = toCardAspectRatio(item.layoutType),
                    itemKey = itemKey1,
                    isListenMode = isListenMode,
                    selectedCardGradient = overlayGradient,
                    title = item.title,
                    eventTitle = item.subtitle,
                    ratingInfo = item.currentRatingInfo,
                )
            }
        }
    }
}

/**
 * Opens the content behind a card. beforeOpen always runs first, whether or not anything is then
 * opened.
 */
fun openCardItem(
    item: CardItem,
    router: Router,
    tvGroupData: TvManagerAllIdData,
    showErrorDialog: () -> Unit,
    isEnabled: Boolean,
    isPlayerMode: Boolean = false,
    beforeOpen: () -> Unit = {},
) {
    beforeOpen()
    // The player callback ignores its two arguments. It opens TV playback for the group, channel
    // and programme in tvGroupData. isEnabled is passed on as the image-loaded flag.
    openCardContent(
        card = item,
        navigateToPlayer = { _, _ ->
            router.navigateToTv(
                groupId = tvGroupData.groupId,
                channelId = tvGroupData.channelId,
                epgId = tvGroupData.epgId,
                needPlayFullScreen = true,
            )
        },
        runErrorDialog = { showErrorDialog() },
        openEventDetails = { identity ->
            router.navigateToRoute(
                routeName = EntertainmentRoute.EventDetails.instance.routeName,
                extras =
                    listOf(
                        "event_details_screen_data" to
                            EventDetailsScreeData(identity.id),
                    ),
            )
        },
        onItemClick = {
            val identity = item.contentIdentity

            // In player mode playable content starts right away instead of opening its page
            if (isPlayerMode) {
                // The duration is in seconds and is turned into milliseconds, so 120 becomes
                // 120000. A missing duration gives a null durationMs.
                val resumePositionMs =
                    ResumePositionUtils.calculateResumePositionFromProgress(
                        progress = item.progress,
                        durationMs = item.duration?.toLong()?.times(1000),
                    )

                // In player mode, content types not listed here do nothing on click.
                when (identity.type) {
                    ContentType.MOVIES,
                    ContentType.EPISODES,
                    ContentType.PROGRAM_EVENTS,
                    ContentType.SERIES,
                    ContentType.AUDIOSHOW_PARTS,
                    -> {
                        val deeplinkRoute = item.deeplink

                        // An empty deeplink falls back to launching the player directly.
                        if (deeplinkRoute.isNotEmpty()) {
                            router.navigateToRoute(
                                routeName = deeplinkRoute,
                                false,
                                extras =
                                    buildList {
                                        // Autoplay is always requested. A resume position is added
                                        // only when one was computed.
                                        add("autoplay_once" to true)
                                        resumePositionMs?.let {
                                            add("resume_position_ms" to it)
                                        }
                                    },
                            )
                        } else {
                            // With no deeplink and no resume position, the click opens nothing.
                            resumePositionMs?.let { position ->
                                router.launchPlayer(
                                    identity = identity,
                                    resumePositionMs = position,
                                    isFullReset = false,
                                )
                            }
                        }
                    }
                    else -> Unit
                }
            } else {
                // This navigates with the normalized lambda argument, not the card passed to
                // openCardItem.
                router.navigateToItem(
                    item = BlockPageHelper.normalizeCollectionItem(it),
                )
            }
        },
        isImageLoaded = isEnabled,
    )
}
