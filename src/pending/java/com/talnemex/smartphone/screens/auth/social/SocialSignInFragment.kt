/*
 * Runs a social sign-in page inside a web view and reacts to what the view model reports. The
 * fragment builds its view model from the navigation arguments' social type and a dependency
 * subscope. drawContent then collects three flows: the URL to load, a one-shot error message and a
 * one-shot success value. Every URL handed to the web view's shouldOverrideUrlLoadingCallback goes
 * to the view model's handleRedirect. The message and success values are set back to null right
 * after they are handled, so each emission is acted on once.
 */
package com.talnemex.smartphone.screens.auth.social

import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.talnemex.common.webview.ExtendedWebView
import com.talnemex.kotlin.extensions.view.resolveString
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.base.navigateUp
import com.talnemex.smartphone.util.composables.BottomMarginSpacer
import kotlinx.coroutines.launch
import navigation.findNavController
import strings.StringResources
import toothpick.ktp.KTP

class SocialSignInFragment : ComposeFragment<SocialSignInViewModel>(
    SocialSignInViewModel::class,
    { bundle ->
        val args = SocialSignInFragmentArgs.fromBundle(bundle)
        /**
         * The subscope opened under the root scope is keyed by the view model class.
         */
        SocialSignInViewModel(
            args.socialType,
            KTP.openRootScope().openSubScope(SocialSignInViewModel::class.java)
        )
    }
) {

    @Composable
    override fun drawContent(scaffoldState: ScaffoldState) {
        toolbarTitleState.value = resolveString(StringResources.signInTitle)
        val stateUri = viewModel.url.collectAsState()
        // showSnackbar suspends until the snackbar is dismissed, so navigateUp runs only after the
        // user has seen the message.
        viewModel.message.collectAsState().value?.let { message ->
            composeScope.launch {
                scaffoldState.snackbarHostState.showSnackbar(message)
                navigateUp()
            }
            // Clearing the value at once stops a later recomposition from launching the snackbar
            // and navigation a second time.
            viewModel.message.value = null
        }
        viewModel.authSuccess.collectAsState().value?.let {
            // The label is resolved here in composable scope, because stringResource cannot be
            // called inside the launched coroutine.
            val successLabel = stringResource(StringResources.signInSuccess)
            composeScope.launch {
                scaffoldState.snackbarHostState.showSnackbar(successLabel)
                findNavController().navigate(SocialSignInFragmentDirections.actionAuthSuccess())
            }
            viewModel.authSuccess.value = null
        }
        Box(Modifier.fillMaxSize()) {
            // Holds the web view's latest progress and starts at 0, so the indicator shows before
            // the first progress callback arrives.
            var stateLoading by remember { mutableStateOf(0) }

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top
            ) {
                // factory builds the web view once, while update runs again whenever stateUri
                // changes, so each new URL reaches setUrl.
                AndroidView(
                    factory = { context ->
                        ExtendedWebView(context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            shouldOverrideUrlLoadingCallback = {
                                viewModel.handleRedirect(it)
                            }
                            // The page title replaces the toolbar title, trimmed, and a null title
                            // becomes an empty string.
                            addTitleListener { toolbarTitleState.value = it?.trim().orEmpty() }
                            addProgressListener { stateLoading = it }
                        }
                    },
                    modifier = Modifier.weight(1f),
                    update = { webView ->
                        webView.setUrl(stateUri.value)
                        // Back goes through the web view history first, then leaves the screen
                        useCustomBackAction {
                            if (!webView.tryGoBack()) navigateUp()
                        }
                    }
                )

                BottomMarginSpacer()
            }
            // The indicator shows only for progress 0 to 99: a value of 40 draws a 0.4 arc, and
            // 100 or any value outside the range hides it.
            if (stateLoading in 0..99) {
                CircularProgressIndicator(
                    progress = stateLoading / 100f,
                    modifier = Modifier.wrapContentSize().align(Alignment.Center)
                )
            }
        }
    }

    companion object
}
