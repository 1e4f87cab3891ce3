/*
 * Renders one collection card for a TV screen and opens the content a card points to.
 * FocusedCollectionsItem works out the card size from the item's layout type and builds a cutout
 * bitmap in pixels through density. It adds focus handling only when the card is interactive, then
 * chooses ProgressCard, PeopleCard or BaseCollectionCard by content type. openCardItem calls
 * beforeOpen first, then gives openCardContent callbacks that lead to the TV player, event
 * details, a deeplink with autoplay, a player launch or the item's page.
 */
package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import by.a1.androidTv.screens.main.navigation.instance
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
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
    progressFlow: StateFlow<Long>,
    onClick: () -> Unit = {},
    isCategoryPage: Boolean,
    isPlayerMode: Boolean = false,
    interactive: Boolean = true,
    onZeroTextResult: () -> Unit = {},
) {
    val studioLogoUrl = rememberStudioLogo(context = context, logoId = "")

    // The cache key joins id and layout type, so one item shown in two layouts gets two keys: id
    // 42 with VERTICAL gives "42_VERTICAL". Every card branch receives it as cacheKeyId.
    val cardKey = "${item.id}_${item.layoutType}"
    // Only vertical cards get NewDimens.dp32 of extra height on top of the height that comes from
    // the aspect ratio. All other layouts add NewDimens.dp0.
    val verticalPadding =
        when (item.layoutType) {
            CardLayoutType.VERTICAL -> NewDimens.dp32
            else -> NewDimens.dp0
        }

    val cardAspectRatio = item.layoutType.getAspectRatio()
    val cardWidth = item.layoutType.getCardSize()
    // Height is width divided by aspect ratio, plus padding. For example, a width of 160 with a
    // ratio of 2/3 gives 240, and a vertical card then adds dp32.
    val cardHeight = cardWidth / cardAspectRatio + verticalPadding

    // This offset changes only the cutout bitmap's height, not the card's. Vertical cards lose
    // dp40 plus dp2, and all other layouts gain dp20.
    val cardOffset =
        when (item.layoutType) {
            CardLayoutType.VERTICAL -> -NewDimens.dp40 - NewDimens.dp2
            else -> NewDimens.dp20
        }
    val currentWidth =
        when (item.layoutType) {
            CardLayoutType.VERTICAL -> NewDimens.dp2
            else -> NewDimens.dp2
        }

    // The cutout bitmap's pixel size is converted through the current density and rounded to whole
    // pixels. Its width is the card width minus currentWidth.
    val widthPx = with(density) { (cardWidth - currentWidth).dp.roundToPx() }
    val heightPx = with(density) { (cardHeight + cardOffset).dp.roundToPx() }

    // The mask uses cutoutOverlapDp converted to pixels as its font size. Every ProgressCard
    // branch receives the result as cutoutBitmap, while PeopleCard and BaseCollectionCard do not.
    val imageWithMask =
        rememberCutoutBitmap(
            cardItem = item,
            fontSizePx = with(density) { cutoutOverlapDp.dp.toPx() },
            cardWidthPx = widthPx,
            cardHeightPx = heightPx,
        )

    // The test tag comes from the content identity and is set on every card, whether or not it is
    // interactive.
    val resultModifier = modifier.testTag(TestTags.Cards.cardTag(item.contentIdentity))
    // Only interactive cards are registered in the focus scope under sectionKey, itemKey and
    // index. Because of this, a non-interactive card is never reported as focused below.
    val resolvedModifier = if (interactive) {
        resultModifier.tvFocusableItemInSection(
            scope = focusScope,
            sectionKey = sectionKey,
            itemKey = itemKey,
            itemIndex = index,
        )
    } else {
        resultModifier
    }
    val isFocused = interactive && focusScope.isFocusedItem(sectionKey, itemKey)

    // The content type picks the card composable. Types not listed here fall to the else branch,
    // which then splits on isPlayerMode.
    when (item.contentIdentity.type) {
        // Program events show the card image with no logo bitmap. The title and subtitle are used
        // as given. isVisible is true only when the item's modification type is CURRENT.
        ContentType.PROGRAM_EVENTS -> {
            ProgressCard(
                modifier = resolvedModifier,
                isSelected = isFocused,
                bitmap = null,
                title = item.title,
                description = item.subtitle,
                progress = item.progress,
                ageRestrictionTag = item.ageRating,
                width = cardWidth.dp,
                height = cardHeight.dp,
                image = item.getCardImage(),
                contentIdentity = item.contentIdentity,
                ratio =
                    item.layoutType.toCardAspectRatio(),
                ticker = item.imageUpdateIntervalSec,
                cacheKeyId = cardKey,
                overlayGradient = overlayGradient,
                activeGradient = activeGradient,
                cutoutBitmap = imageWithMask,
                progressFlow = progressFlow,
                isVisible = item.modificationType == ModificationCardItemType.CURRENT,
                onCardClick = onClick,
            )
        }
        // People and actors use PeopleCard, which takes width and height as plain numbers instead
        // of Dp. Its initials come from the title.
        ContentType.PEOPLE,
        ContentType.ACTORS,
        -> {
            val name = item.title
            PeopleCard(
                modifier = resolvedModifier,
                isFocused = isFocused,
                title = name,
                width = cardWidth,
                height = cardHeight,
                imageUrl = item.getCardImage(),
                aspectRatio = item.layoutType.toCardAspectRatio(),
                cacheKeyId = cardKey,
                overlayGradient = overlayGradient,
                activeGradient = activeGradient,
                initials = name.initials(),
            )
        }
        // The channel logo is looked up by resourceName and falls back to the subtitle when
        // resourceName is blank. Unlike program events, the subtitle becomes the title here and
        // the title becomes the description.
        ContentType.CHANNELS -> {
            val imageHelper =
                rememberChannelLogo(
                    context = context,
                    resourceName = item.resourceName.ifBlank { item.subtitle },
                )
            ProgressCard(
                modifier = resolvedModifier,
                isSelected = isFocused,
                bitmap = imageHelper,
                title = item.subtitle,
                description = item.title,
                progress = item.progress,
                ageRestrictionTag = item.ageRating,
                width = cardWidth.dp,
                height = cardHeight.dp,
                image = item.getCardImage(),
                contentIdentity = item.contentIdentity,
                ratio =
                    item.layoutType.toCardAspectRatio(),
                ticker = item.imageUpdateIntervalSec,
                cacheKeyId = cardKey,
                overlayGradient = overlayGradient,
                activeGradient = activeGradient,
                cutoutBitmap = imageWithMask,
                progressFlow = progressFlow,
                isVisible = item.modificationType == ModificationCardItemType.CURRENT,
                onCardClick = onClick,
            )
        }
        else -> {
            // In player mode, other content uses ProgressCard with the studio logo and the item's
            // studio icon as club logo. No progressFlow is passed in this case.
            if (isPlayerMode) {
                ProgressCard(
                    modifier = resolvedModifier,
                    isSelected = isFocused,
                    bitmap = studioLogoUrl,
                    clubLogo = item.studioIconUrl,
                    title = item.subtitle,
                    description = item.title,
                    progress = item.progress,
                    ageRestrictionTag = item.ageRating,
                    width = cardWidth.dp,
                    height = cardHeight.dp,
                    image = item.getCardImage(),
                    contentIdentity = item.contentIdentity,
                    ratio =
                        item.layoutType.toCardAspectRatio(),
                    ticker = item.imageUpdateIntervalSec,
                    cacheKeyId = cardKey,
                    overlayGradient = overlayGradient,
                    activeGradient = activeGradient,
                    cutoutBitmap = imageWithMask,
                    isVisible = item.modificationType == ModificationCardItemType.CURRENT,
                    onCardClick = onClick,
                )
            } else {
                // Outside player mode, the card is a BaseCollectionCard. It gets the overlay
                // gradient as its background and the current rating info.
                BaseCollectionCard(
                    modifier = resolvedModifier,
                    bitmap = studioLogoUrl,
                    hasFocus = isFocused,
                    ageRestrictionTag = item.ageRating,
                    cardWidth = cardWidth.dp,
                    cardHeight = cardHeight.dp,
                    imageUrl = item.getCardImage(),
                    ratio = item.layoutType.toCardAspectRatio(),
                    cacheKeyId = cardKey,
                    backgroundColor = overlayGradient,
                    title = item.title,
                    secondSubtitle = item.subtitle,
                    ratingsInfo = item.currentRatingInfo,
                )
            }
        }
    }
}

/**
 * Opens the content behind a card item. openCardContent decides which of the callbacks passed here
 * runs, and canPlay comes from isEnabled.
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
    // beforeOpen runs before openCardContent, so it runs even when openCardContent ends by showing
    // the error dialog.
    beforeOpen()
    item.openCardContent(
        openPlayer = { _, _ ->
            router.navigateToTv(
                groupId = tvGroupData.groupId,
                channelId = tvGroupData.channelId,
                epgId = tvGroupData.epgId,
                needPlayFullScreen = true,
            )
        },
        showErrorDialog = { showErrorDialog() },
        openCardModificationFuture = { identity ->
            router.navigateToRoute(
                route = EntertainmentRoute.EventDetails.instance.routeName,
                args =
                    listOf(
                        "event_details_screen_data" to
                            EventDetailsScreeData(identity.id),
                    ),
            )
        },
        navigateToItem = {
            val identity = item.contentIdentity

            // In player mode playable content starts right away instead of opening its page
            if (isPlayerMode) {
                // Duration is multiplied by 1000 before the resume position is worked out: 3600
                // gives 3,600,000. A null duration stays null.
                val resumePositionMs =
                    ResumePositionUtils.calculateResumePositionFromProgress(
                        progress = item.progress,
                        videoDuration = item.duration?.times(1000),
                    )

                // Only these five content types start playback in player mode. Any other type does
                // nothing here.
                when (identity.type) {
                    ContentType.MOVIES,
                    ContentType.EPISODES,
                    ContentType.PROGRAM_EVENTS,
                    ContentType.SERIES,
                    ContentType.AUDIOSHOW_PARTS,
                    -> {
                        val deeplinkRoute = item.deeplink

                        // A non-empty deeplink is opened with autoplay_once set to true.
                        // resume_position_ms is added only when a resume position was calculated.
                        if (deeplinkRoute.isNotEmpty()) {
                            router.navigateToRoute(
                                deeplinkRoute,
                                false,
                                args =
                                    buildList {
                                        add("autoplay_once" to true)
                                        resumePositionMs?.let {
                                            add("resume_position_ms" to it)
                                        }
                                    },
                            )
                        } else {
                            // Without a deeplink, the player is launched only when a resume
                            // position exists. When it is null, nothing happens.
                            resumePositionMs?.let { position ->
                                router.launchPlayer(
                                    contentIdentity = identity,
                                    resumePositionMs = position,
                                )
                            }
                        }
                    }
                    else -> Unit
                }
            } else {
                // Outside player mode, the value openCardContent passes to this lambda is
                // normalized by BlockPageHelper before the router opens its page.
                router.navigateToItem(
                    item = BlockPageHelper.normalizeCollectionItem(it),
                )
            }
        },
        canPlay = isEnabled,
    )
}
