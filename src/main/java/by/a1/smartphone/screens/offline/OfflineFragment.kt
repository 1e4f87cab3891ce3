/*
 * Shows a full-screen offline and error screen in Compose inside a fragment, and leaves it by
 * popping the back stack once the app is online and no retry is pending. The screen reads shared
 * state from OfflineModeManager's offline flow, RetryTaskManager's retry-button and last-error
 * flows, and the view model's downloads flow. That state picks the message text and which buttons
 * appear. An "obsolete_client" API error replaces the retry button with a store button. The
 * activity's progress view is hidden on resume and shown again just before the screen pops itself.
 */
package by.a1.smartphone.screens.offline

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.navigation.fragment.findNavController

import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineModeManager
import by.a1.common.context.RetryTaskManager
import by.a1.common.ui.content.LocalNavigationBarHeightDp
import by.a1.common.utils.fillMaxWidthAndWrapContentHeight
import by.a1.common.utils.onBackgroundMedium
import by.a1.common.widgets.ButtonGradientM3
import by.a1.common.widgets.OutlinedButtonM3
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment

import com.talnemex.libapplication.ApplicationBase

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

import toothpick.ktp.KTP

/**
 * The view model gets the Toothpick root scope; both lambda arguments are ignored.
 */
class OfflineFragment : ComposeFragment<OfflineViewModel>(
    dataClass = OfflineViewModel::class,
    createViewModel = { _, _ ->
        OfflineViewModel(KTP.openRootScope())
    }
) {
    init {
        showToolbar.value = false
        // Back finishes the whole activity instead of returning to the previous destination.
        onBackPressed = {
            activity?.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.findViewById<View>(R.id.activityProgress)?.isVisible = false
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Leave this screen once the app is online again and no retry is pending
        LaunchedEffect(key1 = Unit) {
            // whenResumed runs the collection only while the fragment is at least resumed and
            // suspends it otherwise, so popBackStack is only reached from the resumed state.
            whenResumed {
                // combine emits only after both flows have produced a value, then on each change
                // of either one. For example, online with a retry still pending (false, true)
                // keeps the screen, and only (false, false) pops it. collect() just drives the
                // side effects.
                combine(
                    RetryTaskManager.needShowRetryButtonFlow,
                    OfflineModeManager.offlineStateFlow()
                ) { needShowRetry, isOffline ->
                    if (!isOffline && !needShowRetry) {
                        activity?.findViewById<View>(R.id.activityProgress)?.isVisible = true
                        findNavController().popBackStack()
                    }
                }.collect()
            }
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            colorResource(by.a1.common.R.color.background_gradient_first_v3),
                            colorResource(by.a1.common.R.color.background_gradient_second_v3)
                        )
                    )
                )
                .padding(bottom = LocalNavigationBarHeightDp.current),

            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The spacer weights 0.5, 0.3 and 1 split the free height of 1.8 parts, so about 28%
            // goes above the image, 17% below it and 56% above the bottom buttons.
            Spacer(Modifier.weight(0.5f))
            Image(
                painter = painterResource(R.drawable.offline_image),
                contentDescription = null,
                alignment = Alignment.Center,
                colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackgroundMedium)
            )

            Spacer(Modifier.weight(0.3f))
            // The initial empty list keeps the Downloads button hidden until the manager's flow
            // first emits.
            val downloads by data.downloadsManager.getAllFlow().collectAsState(initial = emptyList())
            val isOffline by OfflineModeManager.offlineStateFlow().collectAsState()
            val needShowRetryButton by RetryTaskManager.needShowRetryButtonFlow.collectAsState(
                initial = false
            )
            val lastError by RetryTaskManager.lastErrorFlow.collectAsState()
            // This is true only when the last error is an ApiError reporting "obsolete_client". A
            // null error or any other error type gives false.
            val compare = (lastError as? ApiError)?.hasError("obsolete_client") == true
            Text(
                modifier = Modifier.padding(horizontal = 36.dp),
                color = colorResource(id = R.color.white_v3),
                text = when {
                    // The offline message takes precedence over the obsolete-client message. Any
                    // other state shows the preparing-data text.
                    isOffline -> getString(R.string.no_connection_to_internet_check_network)
                    compare -> (lastError as? ApiError)?.localizedMessage + "\n\n" + getString(
                        R.string.obsolete_client_message
                    )
                    else -> getString(R.string.preparing_data_authorization)
                },

                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )
            // The retry button needs all three: a retry is pending, the device is online, and the
            // client is not obsolete.
            if (needShowRetryButton && !isOffline && !compare) {
                ButtonGradientM3(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .padding(top = 20.dp),
                    onClick = { RetryTaskManager.onRetryPress() }
                ) {
                    Text(
                        text = getString(R.string.retry),
                        style = MaterialTheme.typography.button
                    )
                }
            }

            Spacer(Modifier.weight(1f, true))

            Column(
                Modifier
                    .fillMaxWidthAndWrapContentHeight()
                    .padding(bottom = 16.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Absolute.spacedBy(8.dp)
            ) {
                // The store button appears only for the obsolete-client error.
                if (compare) {
                    ButtonGradientM3(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth(),
                        onClick = {
                            val market =
                                getString(R.string.google_play_link).takeIf { it.isNotBlank() }
                                    ?: "${googlePlayTemplate}${ApplicationBase.instance.packageName}"
                            activity?.let {
                                // "android.intent.action.VIEW" is the ACTION_VIEW action, so the
                                // link opens in whatever handles that URI. When the activity is
                                // null, nothing happens.
                                val mIntent = Intent("android.intent.action.VIEW")
                                mIntent.data = Uri.parse(market)
                                it.startActivity(mIntent)
                            }
                        }
                    ) {
                        Text(
                            text = getString(R.string.google_play),
                            style = MaterialTheme.typography.button
                        )
                    }
                }

                // Downloads is offered only when the downloads list has at least one item.
                if (downloads.isNotEmpty())
                    ButtonGradientM3(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth(),
                        onClick = {
                            findNavController().navigate(R.id.destinationDownloadsFragment)
                        }
                    ) {
                        Text(
                            text = getString(R.string.downloads),
                            style = MaterialTheme.typography.button
                        )
                    }

                // The About button is shown in every state.
                OutlinedButtonM3(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                    onClick = { findNavController().navigate(R.id.destinationAbout) }
                ) {
                    Text(
                        text = getString(R.string.about),
                        style = MaterialTheme.typography.button
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The store details URL prefix, used only when google_play_link is blank.
         */
        const val googlePlayTemplate = "https://play.google.com/store/apps/details?id="
    }
}
