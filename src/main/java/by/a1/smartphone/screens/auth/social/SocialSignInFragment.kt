/*
 * Runs a web-based social sign-in inside a Compose screen. The view model is built from the
 * socialType navigation argument and a Toothpick subscope; it supplies the URL to load and
 * receives each URL the web view intercepts. Its error and authorized events are each shown once
 * as a snackbar, after which the fragment goes back or navigates to sign-in. The web view's page
 * title and load progress drive the toolbar title and a centered progress indicator, and the back
 * action walks web history before leaving the screen.
 */
package by.a1.smartphone.screens.auth.social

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
import androidx.navigation.fragment.findNavController
import by.a1.common.webview.ExtendedWebView
import by.a1.smartphone.NavigationAuthDirections
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.util.composables.BottomMarginSpacer
import com.talnemex.kotlin.extensions.view.string
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * Each view model creation reads socialType from the fragment's argument bundle and opens a
 * subscope, keyed by the view model class, on the root scope.
 */
class SocialSignInFragment :
    ComposeFragment<SocialSignInViewModel>(
        SocialSignInViewModel::class,
        createViewModel = { _, bundle ->
            SocialSignInViewModel(
                SocialSignInFragmentArgs.fromBundle(bundle).socialType,
                KTP.openRootScope().openSubScope(SocialSignInViewModel::class.java)
            )
        }
    ) {
    @Composable
    @Suppress("LongMethod")
    override fun Screen(scaffoldState: ScaffoldState) {
        // This runs on every recomposition, and the web view's title listener later replaces it
        // with the loaded page's title.
        stateToolbarTitle.value = string(R.string.authorize_social)
        val url = data.uri.collectAsState()
        // One-shot events: handle once, then reset to null
        data.eventError.collectAsState().value
            ?.also {
                // showSnackbar suspends until the snackbar is dismissed, so goBack runs only after
                // the error message has been shown.
                composeScope.launch {
                    scaffoldState.snackbarHostState.showSnackbar(it)
                    goBack()
                }
                data.eventError.value = null
            }
        data.eventAuthorized.collectAsState().value
            ?.also {
                // stringResource can only be called from composable code, so the text is read here
                // and captured for the coroutine.
                val completed = stringResource(R.string.completed)
                composeScope.launch {
                    scaffoldState.snackbarHostState.showSnackbar(completed)
                    // Navigation waits for the completion snackbar to be dismissed, for the same
                    // reason as the error branch.
                    findNavController().navigate(NavigationAuthDirections.toSignInFragment())
                }
                data.eventAuthorized.value = null
            }
        Box(
            Modifier
                .fillMaxSize(),
            Alignment.TopStart
        ) {
            // Holds the last percentage the web view reported; starting at 0 shows the indicator
            // before the first callback arrives.
            var progress by remember { mutableStateOf(0) }
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AndroidView(
                    factory = {
                        ExtendedWebView(it)
                            .apply {
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )

                                // The URL of each load the web view is about to make is passed to
                                // the view model, and handleRedirect's result becomes the
                                // callback's return value.
                                setShouldOverrideUrlLoadingCallback { url -> data.handleRedirect(url) }
                                addOnTitleChangedListener(object : ExtendedWebView.OnTitleChangedListener {
                                    override fun onTitleChangedListener(title: String?) {
                                        // A null title becomes an empty string, and surrounding
                                        // whitespace is trimmed.
                                        stateToolbarTitle.value = title?.trim().orEmpty()
                                    }
                                })
                                addOnProgressChangedListener(object : ExtendedWebView.OnProgressChangedListener {
                                    override fun onProgressChanged(newProgress: Int) {
                                        // Writing this state makes the indicator below recompose
                                        // as the page loads.
                                        progress = newProgress
                                    }
                                })
                            }
                    },
                    modifier = Modifier.weight(1f),
                    update = { webView ->
                        webView.setUrl(url.value)
                        onBackPressed = {
                            if (!webView.goBackIfCan()) {
                                // Runs only when the web view has no history entry left to go back
                                // to.
                                goBack()
                            }
                        }
                    }
                )
                BottomMarginSpacer()
            }
            // For example, progress 40 draws the indicator at 0.4; 100, or any negative value,
            // hides it.
            if (progress >= 0 && progress < PERCENT_MAX) {
                CircularProgressIndicator(
                    progress = progress.toFloat() / PERCENT_MAX.toFloat(),
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.Center)
                )
            }
        }
    }

    companion object {
        /**
         * Upper bound of the web view's progress percentage, used both as the cutoff for hiding
         * the indicator and as the divisor for its fraction.
         */
        private const val PERCENT_MAX = 100
    }
}
