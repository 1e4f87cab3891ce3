/*
 * Watches a stream of content-availability states and reacts whenever age-restricted content needs
 * confirmation. Each qualifying state leads to one of two paths: a yes/no age question shown
 * through the caller's dialog-state setter, or a PIN check. Both paths report the result to the
 * given handler. On the PIN path, the outcome is also written to the navigation's age-confirmed
 * flag and the main activity's content is refreshed.
 */
package com.talnemex.smartphone.util

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.base.WithAgeRestriction
import com.talnemex.common.users.security.PinManager
import com.talnemex.smartphone.composable.widgets.AgeRestrictionQuestion
import com.talnemex.smartphone.composable.widgets.scrimColor
import com.talnemex.smartphone.screens.base.MainActivityResolver
import com.talnemex.smartphone.screens.common.AgeCheckDialogState
import com.talnemex.smartphone.screens.common.CustomDialogState
import com.talnemex.smartphone.screens.common.ScreenNavigation
import com.talnemex.smartphone.screens.common.runWithPinCheck
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

/**
 * Passing null to setDialogState clears the dialog state; it is only called that way after a "Yes"
 * answer.
 */
fun Fragment.ageRestrictionWatcher(watchAvailabilityFlow: Flow<WatchAvailabilityState?>, handler: WithAgeRestriction, setDialogState: (CustomDialogState?) -> Unit) {
    // Collection is tied to the view lifecycle, so it pauses while the view is not started and
    // stops once the view is destroyed.
    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
        // Equal consecutive states are dropped, so the same state does not trigger a second
        // prompt.
        watchAvailabilityFlow.distinctUntilChanged().filter {
            // A null state makes this compare null with false, which is false, so null states are
            // skipped, as are states whose restriction is already confirmed.
            it?.ageRestrictionConfirmed == false
                    && (it is WatchAvailabilityState.BlockedByAgeRestriction
                    || it is WatchAvailabilityState.AdultCheckRequired)
        }.collect { watchAvailabilityState ->
            val isAdultProfile = watchAvailabilityState is WatchAvailabilityState.AdultCheckRequired &&
                    UserInfo.profile?.isAdult() == true
            // An adult profile or an age-confirmed account is verified by PIN; otherwise ask in a dialog.
            if (!isAdultProfile && UserInfo.getAccount()?.isAgeConfirmed() != true) {
                // Cancel and "No" both decline and close the dialog through the router, while
                // "Yes" confirms and clears the dialog by setting its state to null.
                setDialogState(
                    AgeCheckDialogState(
                        cancel = {
                            handler.ageConfirmationDeclined()
                            ScreenNavigation.of(this@ageRestrictionWatcher).router.closeDialog()
                        },
                        scrimColor = scrimColor,
                        dialogContent = {
                            AgeRestrictionQuestion(
                                state = watchAvailabilityState,
                                modifier = Modifier.fillMaxWidth(),
                                onYesClick = {
                                    handler.ageConfirmed()
                                    setDialogState(null)
                                },
                                onNoClick = {
                                    ScreenNavigation.of(this@ageRestrictionWatcher).router
                                        .closeDialog()
                                    handler.ageConfirmationDeclined()
                                }
                            )
                        }
                    )
                )
            } else {
                // The flag is cleared before the check and set back to true only when the PIN is
                // accepted.
                ScreenNavigation.of(this@ageRestrictionWatcher).setAgeConfirmed(false)
                // The rejected branch also closes any open dialog; both branches refresh the main
                // activity if one resolves.
                runWithPinCheck(
                    fragment = this@ageRestrictionWatcher,
                    reason = PinManager.PinCheckReason.AppLaunch,
                    ifRejected = {
                        ScreenNavigation.of(this@ageRestrictionWatcher).router.closeDialog()
                        handler.ageConfirmationDeclined()
                        MainActivityResolver.resolve(this@ageRestrictionWatcher)?.refreshContent()
                    },
                    ifAccepted = {
                        handler.ageConfirmed()
                        ScreenNavigation.of(this@ageRestrictionWatcher).setAgeConfirmed(true)
                        MainActivityResolver.resolve(this@ageRestrictionWatcher)?.refreshContent()
                    }
                )
            }
        }
    }
}
