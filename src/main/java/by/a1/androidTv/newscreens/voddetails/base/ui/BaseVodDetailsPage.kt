package by.a1.androidTv.newscreens.voddetails.base.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.LoadableImage
import by.a1.androidTv.newscreens.dialogs.FullScreenDialog
import by.a1.androidTv.newscreens.voddetails.base.data.AllDialogState
import by.a1.androidTv.newscreens.voddetails.base.data.BaseVodDetailsPageState
import by.a1.androidTv.newscreens.voddetails.base.viewmodel.BaseVodDetailsPageViewModel
import by.a1.androidTv.screens.base.views.AuthorizationDialog
import by.a1.androidTv.screens.base.views.PurchaseRequiredDialog
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.button.NewButton

/**
 * The details page of a movie or a series: its background, title and description with the watch,
 * trailer and favourite buttons. The clicks go through [viewModel], which opens the player or asks
 * for sign-in or a purchase first. A series plays its ready episode, else [overrideNextEpisode].
 */
@Composable
internal fun <T : BaseVodDetailsPageState<T>> BaseVodDetailsPage(
    rootNavController: NavHostController,
    contentIdentity: ContentIdentity,
    viewModel: BaseVodDetailsPageViewModel<T>,
    modifier: Modifier = Modifier,
    overrideNextEpisode: EpisodeInSeriesItem? = null,
) {
    val router = LocalRouter.current
    val state by viewModel.pageState.collectAsStateWithLifecycle()
    val watchFocusRequester = remember { FocusRequester() }

    LaunchedEffect(contentIdentity) {
        viewModel.initContentIdentity(contentIdentity)
        viewModel.observeFavoriteStatus(contentIdentity)
    }
    LaunchedEffect(viewModel, overrideNextEpisode) {
        viewModel.playerNavigationFlow.collect { event ->
            val ready = viewModel.pageState.value.availabilityState as? WatchAvailabilityState.ReadyToWatch
            val identity = when {
                !contentIdentity.isSeries || event.isEpisode || event.contentIdentity.isTrailer -> event.contentIdentity
                ready?.playbackIdentity?.isEpisodes == true -> ready.playbackIdentity
                else -> overrideNextEpisode?.identity ?: event.contentIdentity
            }
            router.launchPlayer(
                contentIdentity = identity,
                title = event.titleOverride,
                seriesId = contentIdentity.id.takeIf { contentIdentity.isSeries },
            )
        }
    }

    if (state.loading) {
        BaseVodDetailsPageShimmer()
        return
    }
    val vodInfo = state.vodInfo
    Box(modifier = modifier.fillMaxSize()) {
        val background = vodInfo.contentBackground16By9Url ?: vodInfo.bannerUrl
        if (background != null) {
            LoadableImage(
                modifier = Modifier.fillMaxSize(),
                loadImageUrl = background,
                width = 1920,
                height = 1080,
                contentDescription = null,
                title = vodInfo.name,
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .padding(horizontal = NewDimens.dp48.dp, vertical = NewDimens.dp48.dp),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
        ) {
            Text(text = vodInfo.name, style = MaterialTheme.typography.displaySmall)
            Text(
                text = HtmlCompat.fromHtml(vodInfo.descriptionHtml, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(),
                style = MaterialTheme.typography.bodyLarge,
                maxLines = 4,
                overflow = TextOverflow.Ellipsis,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp)) {
                NewButton(
                    text = stringResource(R.string.watch),
                    onClick = { viewModel.onPlayClick() },
                    modifier = Modifier.focusRequester(watchFocusRequester),
                )
                if (vodInfo.trailer != null) {
                    NewButton(text = stringResource(R.string.trailer), onClick = { viewModel.playTrailer() })
                }
                NewButton(
                    text = stringResource(if (state.favorite) R.string.remove_from_favorites else R.string.add_to_favorites),
                    onClick = { viewModel.onFavoriteClick() },
                )
                NewButton(text = stringResource(R.string.description), onClick = { viewModel.showDetailsDescription() })
            }
        }
    }
    LaunchedEffect(Unit) { watchFocusRequester.requestFocus() }

    val closeDialog = { viewModel.updateDialogState(AllDialogState.Unknown) }
    when (val dialog = state.dialogState) {
        is AllDialogState.ShowAuthDialog -> if (dialog.needShow) {
            AuthorizationDialog(
                applyBackground = true,
                onSignedIn = closeDialog,
                onDismiss = closeDialog,
            )
        }
        is AllDialogState.ShowPurchaseRequiredDialog -> if (dialog.needShow) {
            PurchaseRequiredDialog(
                products = dialog.products.filterIsInstance<Purchasable.Product>(),
                iconSize = NewDimens.dp48,
                isVisible = true,
                onDismiss = closeDialog,
                onSuccess = {
                    closeDialog()
                    viewModel.refreshWatchAvailability()
                },
            )
        }
        is AllDialogState.ShowFullDescription -> if (dialog.needShow) {
            FullScreenDialog(onDismiss = closeDialog) {
                Text(
                    text = HtmlCompat.fromHtml(vodInfo.descriptionHtml, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(),
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier.fillMaxWidth(0.7f),
                )
            }
        }
        else -> Unit
    }
}
