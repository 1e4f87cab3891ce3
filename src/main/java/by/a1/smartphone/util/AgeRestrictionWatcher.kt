/*
 * Prompts for age confirmation whenever the fragment's watch-availability flow reports an
 * unconfirmed age block while the view is resumed. Duplicate states are dropped, and only
 * BlockedByAgeRestriction or AdultCheckRequired states that lack confirmation reach the collector.
 * Each such state either gets a full-screen question through setDialogState or a PIN check. Both
 * paths report the outcome to handler with ageConfirmed or ageConfirmationDeclined, and a decline
 * also pops the main navigation back stack.
 */
package by.a1.smartphone.util

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import by.a1.common.api.UserInfo
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.base.WithAgeRestriction
import by.a1.common.users.security.PinManager
import by.a1.common.utils.dialog.DialogUiState
import by.a1.common.utils.dialog.FullScreenUiState
import by.a1.smartphone.composable.widgets.AgeRestrictionQuestion
import by.a1.smartphone.composable.widgets.ageRestrictionBackgroundColor
import by.a1.smartphone.screens.base.ActivityDelegate
import by.a1.smartphone.screens.common.router
import by.a1.smartphone.screens.common.runWithPinCheck
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

fun Fragment.ageRestrictionWatcher(
    watchAvailabilityFlow: Flow<WatchAvailabilityState?>,
    handler: WithAgeRestriction,
    setDialogState: (DialogUiState?) -> Unit
) {
    // Captured once, so the coroutine below is cancelled when this view is destroyed.
    val lifecycleOwner = viewLifecycleOwner
    lifecycleOwner.lifecycleScope.launch {
        // Collection stops on pause and starts fresh on each resume, so distinctUntilChanged
        // forgets earlier values. A still-unconfirmed block delivered again after resume prompts
        // again.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            watchAvailabilityFlow
                .distinctUntilChanged()
                .filter {
                    // Null and every other state are ignored, as is any block already marked
                    // ageRestrictionConfirmed.
                    it != null && !it.ageRestrictionConfirmed && (it is WatchAvailabilityState.BlockedByAgeRestriction || it is WatchAvailabilityState.AdultCheckRequired)
                }
                .collect { ageRestrictionBlock ->
                    val profile =
                        if (ageRestrictionBlock is WatchAvailabilityState.AdultCheckRequired) UserInfo.profile else null
                    // Kid profiles and enabled parental control go through the PIN check instead of the dialog
                    if ((ageRestrictionBlock !is WatchAvailabilityState.AdultCheckRequired
                                || profile == null
                                || !profile.isSetAsKid)
                        && UserInfo.account?.parentalControlEnabled != true
                    ) {
                        // Dialog branch: any BlockedByAgeRestriction, or AdultCheckRequired
                        // without a kid profile, provided parentalControlEnabled is not true. A
                        // null account counts as parental control off.
                        setDialogState(
                            FullScreenUiState(
                                onDismiss = {
                                    handler.ageConfirmationDeclined()
                                    router.mainNavController.popBackStack()
                                },
                                content = {
                                    AgeRestrictionQuestion(
                                        ageRestrictionBlock,
                                        modifier = Modifier.fillMaxSize(),
                                        {
                                            // Clearing the dialog state after confirming removes
                                            // the question. Dismissing it instead declines.
                                            handler.ageConfirmed()
                                            setDialogState(null)
                                        },
                                        {
                                            // Here the back stack is popped before the handler is
                                            // told. The onDismiss path notifies the handler first.
                                            router.mainNavController.popBackStack()
                                            handler.ageConfirmationDeclined()
                                        })
                                },
                                backgroundColor = ageRestrictionBackgroundColor
                            )
                        )
                    } else {
                        // The overlay is hidden for the PIN check and shown again only in
                        // onSuccess. onBack leaves it hidden.
                        router.setPlayerOverlayVisibility(false)
                        // PIN branch: AdultCheckRequired on a kid profile, or any block when
                        // parental control is enabled. Both callbacks reset bottom navigation
                        // visibility if the main activity is found.
                        runWithPinCheck(
                            PinManager.PinCheckReason.AgeRestrictionForKid,
                            onBack = {
                                router.mainNavController.popBackStack()
                                handler.ageConfirmationDeclined()
                                ActivityDelegate.getMainActivity(this@ageRestrictionWatcher)?.mainViewModel?.resetBottomNavVisibility()
                            },
                            onSuccess = {
                                handler.ageConfirmed()
                                router.setPlayerOverlayVisibility(true)
                                ActivityDelegate.getMainActivity(this@ageRestrictionWatcher)?.mainViewModel?.resetBottomNavVisibility()
                            })
                    }
                }
        }
    }
}
