/*
 * Hosts the news page as a Compose screen whose view model is built from the navigation bundle's
 * id and autoplay values through the root Toothpick scope. That single view model, `data`, serves
 * as the subscribe handler, the EULA view model and the content passed to `News`. Subscription
 * flows and the age-restriction watcher both write into one dialog state, which `Screen` hands to
 * `CustomDialog` around the news content. Flow collection starts when the view lifecycle is
 * created, while player destination registration and the watcher are set up in `onStart`.
 */
package by.a1.smartphone.screens.news

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import by.a1.common.content.ContentIdentity
import by.a1.common.content.base.WithEulaAcceptance
import by.a1.common.content.news.NewsPageViewModel
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.utils.dialog.CustomDialog
import by.a1.common.utils.dialog.DialogUiState
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.channelDetails.IEulaAcceptanceFragment
import by.a1.smartphone.screens.payments.base.ISubscribeFragment
import by.a1.smartphone.util.ageRestrictionWatcher
import kotlinx.coroutines.flow.map
import toothpick.ktp.KTP

class NewsPageFragment : ComposeFragment<NewsPageViewModel>(
    NewsPageViewModel::class,
    { _, bundle ->
        val args = NewsPageFragmentArgs.fromBundle(bundle)
        /**
         * `fromBundle` throws IllegalArgumentException when `id` is absent or null, so opening
         * this screen without an id fails here, before the view model exists.
         */
        NewsPageViewModel(KTP.openRootScope(), args.id, args.autoplay)
    },
    false,
    true
),
    ISubscribeFragment,
    IEulaAcceptanceFragment {

    // Subscribe flows and the age-restriction watcher share this one slot, so whichever writes
    // last decides what `CustomDialog` receives.
    private val dialogState = mutableStateOf<DialogUiState?>(null)

    // Both this property and `eulaViewModel` return the same view model instance, so subscribe and
    // EULA logic act on one state.
    override val subscribeHandler: ISubscribeHandler
        get() = data

    override val eulaViewModel: WithEulaAcceptance
        get() = data

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        collectSubscribeFlows({ dialogState.value = it })
        collectEulaFlows()
    }

    @Composable
    override fun ScaffoldDelegate() {
        Scaffold()
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        CustomDialog(dialogState.value) {
            News(data)
        }
    }

    override fun onStart(isFirstTime: Boolean) {
        super.onStart(isFirstTime)

        // The safe call skips registration when the fragment has no activity; the list holds just
        // this page's news identity.
        activity?.playerContentDestinationsWatcher?.registerCurrentDestinationWithContent(
            destinationId = R.id.destinationNewsPageFragment, listOf(ContentIdentity.news(data.id))
        )

        // The watcher is started only on the first `onStart`, so later starts do not begin another
        // collection that writes to `dialogState`.
        if (isFirstTime) {
            ageRestrictionWatcher(
                watchAvailabilityFlow = data.stateHandler.contentFlow.map { it.availability },
                data,
                setDialogState = { dialogState.value = it }
            )
        }
    }
}
