/*
 * Shows a news page as a Compose fragment, building a NewsPageViewModel from the navigation
 * arguments and the root Toothpick scope. The screen renders News inside a CustomDialog that is
 * driven by one shared dialogState. EULA acceptance and subscription handling both go to the view
 * model through the interface defaults. When the view lifecycle is created, the subscribe dialog
 * collector and EULA setup start. Each start reports the current content, and only visible starts
 * also watch age restriction.
 */
package com.talnemex.smartphone.screens.news

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.base.WithEulaAcceptance
import com.talnemex.common.content.news.NewsPageViewModel
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.auth.signup.LoginCheckActions
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.channelDetails.IEulaAcceptanceFragment
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.CustomDialogState
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.util.ageRestrictionWatcher
import kotlinx.coroutines.flow.map
import toothpick.ktp.KTP

class NewsPageFragment :
    ComposeFragment<NewsPageViewModel>(
        NewsPageViewModel::class,
        createViewModel = { arguments ->
            val args = NewsPageFragmentArgs.fromBundle(arguments)
            NewsPageViewModel(
                scope = KTP.openRootScope(),
                id = args.id,
                analyticsInfo = args.analyticsInfo
            )
        },
        false,
        true
    ), ISubscribeFragment, IEulaAcceptanceFragment {
    // The dialog drawn over the screen, where null means no dialog. The subscribe collector and
    // the age restriction watcher both write it, so the latest write decides what is shown.
    private val dialogState = mutableStateOf<CustomDialogState?>(null)

    @Composable
    override fun ScaffoldDelegate() {
        BaseScaffold(Modifier, true) {
            Column(modifier = Modifier.fillMaxSize()) {
                PlayerBackArrow()
            }
        }
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Reading dialogState.value here means any write to it recomposes the dialog around the
        // News content.
        CustomDialog(state = dialogState.value) {
            News(
                viewModel = viewModel
            )
        }
    }

    override fun setupEulaAcceptance(parentFragment: Fragment) {
        super<IEulaAcceptanceFragment>.setupEulaAcceptance(parentFragment)
    }

    override fun bindEula(eulaCheckActions: LoginCheckActions) {
        super<IEulaAcceptanceFragment>.bindEula(eulaCheckActions)
    }

    // The same view model object serves as both the EULA acceptance source and the subscribe
    // handler.
    override fun getEulaAcceptance(): WithEulaAcceptance = viewModel

    override fun getSubscribeHandler(): ISubscribeHandler = viewModel

    override fun onStart(visible: Boolean) {
        super.onStart(visible)
        // Runs on every start, visible or not, tagging this destination with the news id. If
        // findMainActivity returns null, nothing is reported.
        findMainActivity()?.playerContentDestinationsWatcher?.setCurrentContent(
            destinationId = R.id.newsPageFragment,
            contentIdentity = listOf(ContentIdentity.news(viewModel.id))
        )
        if (visible) {
            // Maps each view model state to its availability, and the watcher pushes any resulting
            // dialog into dialogState.
            ageRestrictionWatcher(
                this,
                viewModel
                    .stateHandler
                    .observeState()
                    .map { it.availability },
                viewModel
            ) { dialogState.value = it }
        }
    }

    override fun collectSubscribeDialog(
        fragment: Fragment,
        onDialogChanged: (CustomDialogState?) -> Unit,
        title: String?,
        message: String?
    ) = super<ISubscribeFragment>.collectSubscribeDialog(fragment, onDialogChanged, title, message)

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Title and message fall back to the defaults declared by collectSubscribeDialog.
        collectSubscribeDialog(this, { dialogState.value = it })
        setupEulaAcceptance(this)
    }
}
