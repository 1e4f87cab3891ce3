/*
 * A full-screen Compose fragment that stands in while the app is offline or a request is waiting
 * for retry. It hides the host's bottom bar on resume and builds its message from three sources:
 * the offline state, the retry state and the last API error. Its buttons offer retry, app update,
 * downloads and a secondary destination. A launched effect watches the retry and offline flows and
 * pops this screen, restoring the bottom bar, once both are clear. The view model comes from the
 * root Toothpick scope and supplies the downloads repository.
 */
package com.talnemex.smartphone.screens.offline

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
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.context.RetryTaskManager
import com.talnemex.common.ui.content.LocalNavigationBar
import com.talnemex.common.utils.adaptiveWidth
import com.talnemex.common.utils.imageTint
import com.talnemex.common.widgets.ButtonGradientM3
import com.talnemex.common.widgets.OutlinedButtonM3
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import core.AppContextHolder
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import toothpick.ktp.KTP
import com.talnemex.common.R as CommonR

class OfflineFragment : ComposeFragment<OfflineViewModel>(
    OfflineViewModel::class,
    {
        /**
         * The view model factory opens the root Toothpick scope and hands it to the view model.
         */
        OfflineViewModel(KTP.openRootScope())
    }
) {

    // The toolbar is hidden for this screen, and the back action set here finishes the host
    // activity instead of returning to an earlier destination.
    init {
        toolbarVisibleState.value = false
        setBackAction {
            getHostActivity()?.finish()
        }
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Leave the screen once the connection is back and no retry is pending.
        LaunchedEffect(Unit) {
            // The collection runs on the view lifecycle scope and is suspended whenever the
            // fragment is not resumed. LaunchedEffect(Unit) starts it only once for as long as
            // Screen stays in composition.
            viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                // combine emits once both flows have a value, then again on each later change of
                // either. For example, online with a retry pending keeps the screen; when the
                // pending flag turns false the lambda pops back. The empty collect() is what
                // drives the flow.
                combine(
                    RetryTaskManager.retryPendingFlow, OfflineModeManager.offlineStateFlow()
                ) { retryPending, isOffline ->
                    if (!isOffline && !retryPending) {
                        // The bottom bar is made visible again here because onResume hid it, and
                        // nothing else on this screen restores it.
                        getHostActivity()?.findViewById<View>(R.id.bottom_bar)?.visibility = View.VISIBLE
                        findNavController().popBackStack()
                    }
                }.collect()
            }
        }

        // Until the flows emit, downloads start as an empty list and retryPending starts as false,
        // so the downloads and retry buttons begin hidden.
        val downloads by viewModel.downloadsRepository.downloadsFlow.collectAsState(initial = emptyList())
        val isOffline by OfflineModeManager.offlineStateFlow().collectAsState()
        val retryPending by RetryTaskManager.retryPendingFlow.collectAsState(initial = false)
        val errorState by RetryTaskManager.errorState.collectAsState()

        // This is true only when the error is an ApiError carrying the obsolete_client code. A
        // null error or any other error type yields false.
        val hasObsoleteClientError = (errorState as? ApiError)?.hasError("obsolete_client") == true

        // The checks run in order: offline wins first, then an outdated client, then the generic
        // connection error. When online with an obsolete_client error, the text is the error's
        // localized message followed by a blank line and the update notice.
        val bodyText =
            if (isOffline) getString(R.string.offline_message)
            else if (hasObsoleteClientError) "${(errorState as? ApiError)?.localizedMessage}\n\n${getString(R.string.update_required_message)}"
            else getString(R.string.connection_error_message)

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            colorResource(CommonR.color.offline_gradient_start),
                            colorResource(CommonR.color.offline_gradient_end)
                        )
                    )
                )
                .padding(bottom = LocalNavigationBar.current.height),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The weights 0.5, 0.3 and 1 split the leftover height. About 28% goes above the
            // image, 17% between the image and the text, and 55% above the bottom buttons.
            Spacer(Modifier.weight(0.5f))
            Image(
                painter = painterResource(R.drawable.ic_offline),
                contentDescription = null,
                alignment = Alignment.Center,
                colorFilter = ColorFilter.tint(MaterialTheme.colors.imageTint())
            )

            Spacer(Modifier.weight(0.3f))
            Text(
                text = bodyText,
                modifier = Modifier.padding(horizontal = 36.dp),
                color = colorResource(R.color.offline_text),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )

            val buttonModifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth()
            // Retry is offered only when a retry is pending, the device is online and the client
            // is not flagged as obsolete.
            if (retryPending && !isOffline && !hasObsoleteClientError) {
                ButtonGradientM3(
                    onClick = { RetryTaskManager.retry() },
                    modifier = buttonModifier.padding(top = 20.dp)
                ) { Text(getString(R.string.retry), style = MaterialTheme.typography.button) }
            }

            Spacer(Modifier.weight(1f))
            Column(
                modifier = Modifier.adaptiveWidth().padding(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                if (hasObsoleteClientError) {
                    // The button opens the app_store_url resource when it is non-blank. Otherwise
                    // it falls back to the Play Store details page for this app's package name.
                    ButtonGradientM3(
                        onClick = {
                            val url = getString(R.string.app_store_url)
                                .ifBlank { null }
                                ?: "https://play.google.com/store/apps/details?id=${
                                    AppContextHolder.context.packageName
                                }"
                            getHostActivity()?.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url)
                                )
                            )
                        },
                        modifier = buttonModifier
                    ) { Text(getString(R.string.update), style = MaterialTheme.typography.button) }
                }
                // The downloads shortcut appears only when the repository reports at least one
                // download.
                if (downloads.isNotEmpty()) {
                    ButtonGradientM3(
                        onClick = {
                            findNavController().navigate(R.id.downloads)
                        },
                        modifier = buttonModifier
                    ) { Text(getString(R.string.downloads), style = MaterialTheme.typography.button) }
                }
                // The secondary action is always shown, whatever the offline, retry or error
                // state.
                OutlinedButtonM3(
                    onClick = {
                        findNavController().navigate(R.id.offline_secondary_destination)
                    },
                    modifier = buttonModifier,
                    border = null
                ) { Text(getString(R.string.offline_secondary_action), style = MaterialTheme.typography.button) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The bottom bar is hidden on every resume. It is shown again only on the pop path inside
        // Screen.
        getHostActivity()?.findViewById<View>(R.id.bottom_bar)?.visibility = View.GONE
    }

    companion object
}
