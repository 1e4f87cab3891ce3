package by.a1.androidTv.newscreens.newsubscriptions.details.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.newsubscriptions.details.viewmodel.SubscriptionDetailsViewModel
import by.a1.androidTv.newscreens.newsubscriptions.retantion.state.RetentionStep
import by.a1.androidTv.newscreens.newsubscriptions.retantion.ui.RetentionScreen
import by.a1.androidTv.newscreens.newsubscriptions.retantion.viewmodel.RetentionScreenViewModel
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.androidTv.screens.base.LoadingDialog
import by.a1.common.content.ProductState
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.button.NewButton

/**
 * The details of a subscription product: its title, description and price labels with the
 * subscribe or unsubscribe button. The view model runs the payment or the unsubscription and its
 * prompts; [onSubscriptionConnected] runs when one of them has finished.
 */
@Composable
fun SubscriptionDetailsScreen(
    navController: NavHostController,
    productId: String,
    onSubscriptionConnected: () -> Unit,
) {
    val viewModel = viewModel<SubscriptionDetailsViewModel>(key = productId) { SubscriptionDetailsViewModel() }
    val state by viewModel.detailsState.collectAsStateWithLifecycle()
    val buttonFocusRequester = remember { FocusRequester() }

    LaunchedEffect(productId) {
        viewModel.loadDetailsInformation(productId)
    }
    LaunchedEffect(viewModel) {
        viewModel.sharedEventFlow.collect { onSubscriptionConnected() }
    }

    if (state.isLoading) {
        SubscriptionDetailsScreenShimmer()
        return
    }
    val product = state.productState.product
    val status = state.productState.paymentStatus
    Box(modifier = Modifier.fillMaxSize().testTag("subscription_details_screen")) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.6f)
                .padding(NewDimens.dp48.dp),
            verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
        ) {
            Text(text = product.title, style = MaterialTheme.typography.displaySmall)
            product.banner?.subtitle?.let { Text(text = it, style = MaterialTheme.typography.bodyLarge) }
            state.subscriptionHorizontalLabels.forEach { label ->
                Text(text = label.title, style = MaterialTheme.typography.titleMedium)
            }
            state.subscriptionBillingLabel?.let { Text(text = it, style = MaterialTheme.typography.bodyMedium) }
            when (status) {
                is ProductState.Status.Subscribed -> NewButton(
                    text = stringResource(R.string.unsubscribe),
                    onClick = { viewModel.unsubscribeItem(status.subscription) },
                    modifier = Modifier.focusRequester(buttonFocusRequester),
                )
                is ProductState.Status.AvailableToSubscribe -> NewButton(
                    text = stringResource(R.string.subscribe),
                    onClick = { viewModel.startSubscription(product) },
                    modifier = Modifier.focusRequester(buttonFocusRequester),
                )
                else -> Unit
            }
        }
    }
    LaunchedEffect(status) {
        if (status is ProductState.Status.Subscribed || status is ProductState.Status.AvailableToSubscribe) {
            buttonFocusRequester.requestFocus()
        }
    }
    // The server's retention offer, when cancelling asks for one: its survey, then its offer.
    if (state.visibleRetention) {
        val subscription = (status as? ProductState.Status.Subscribed)?.subscription
        val retention = remember(state.popup) { RetentionScreenViewModel(state.popup, subscription?.product?.name.orEmpty()) }
        val router = LocalRouter.current
        val unsubscribe = {
            retention.showLoading()
            subscription?.let { viewModel.beginUnsubscription(it, retention.getConfirmId(), retention.selectedReasonIds()) }
        }
        RetentionScreen(
            enabled = !state.isSubscribeOrUnsubscribeLoading,
            viewModel = retention,
            onBackClick = { viewModel.closeUnsubscribeDialog(subscription) },
            notUnsubscribeButtonClickSurvey = { viewModel.closeUnsubscribeDialog(subscription) },
            unsubscribeButtonClickSurvey = { if (retention.hasDeeplink()) retention.setStep(RetentionStep.OFFER) else unsubscribe() },
            acceptButtonClickOffer = { url ->
                viewModel.closeUnsubscribeDialog(subscription)
                router.openDeeplink(url) {}
            },
            declineButtonClickOffer = { unsubscribe() },
        )
    }
    if (state.isSubscribeOrUnsubscribeLoading) {
        LoadingDialog()
    }
}
