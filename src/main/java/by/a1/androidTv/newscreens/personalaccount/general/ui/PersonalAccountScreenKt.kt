/*
 * Shows the user's personal account area on a TV screen. When the view model reports a signed-in
 * user and no sign-out is in progress, it builds a two-pane screen with a tab per account section.
 * Otherwise it shows the sign-in screen. The view model's flows supply user, loading, padding and
 * pane state. Local state carries a one-shot PIN-code request, a deep-link promo code prefill and
 * the technical-information dialog. The dialog and the sign-out loading overlay are drawn after
 * either branch, so they sit on top of whichever one is showing.
 */
package by.a1.androidTv.newscreens.personalaccount.general.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.newscreens.menu.ReportScreenReady
import by.a1.androidTv.newscreens.personalaccount.general.data.PersonalAccountScreensType
import by.a1.androidTv.newscreens.personalaccount.general.viewmodel.PersonalAccountScreenViewModel
import by.a1.androidTv.newscreens.personalaccount.notifications.ui.PersonalAccountNotificationsScreen
import by.a1.androidTv.newscreens.personalaccount.notifications.viewmodel.PersonalAccountNotificationsScreenViewModel
import by.a1.androidTv.newscreens.personalaccount.personalData.ui.PersonalDataScreen
import by.a1.androidTv.newscreens.personalaccount.promoCode.PromoCodeScreen
import by.a1.androidTv.newscreens.personalaccount.security.ui.SecurityScreen
import by.a1.androidTv.newscreens.personalaccount.statistics.ui.StatisticsScreen
import by.a1.androidTv.newscreens.personalaccount.subscription.ui.PersonalAccountSubscriptionsScreen
import by.a1.androidTv.newscreens.personalaccount.technicalinformation.data.TechnicalInformationDialogState
import by.a1.androidTv.newscreens.personalaccount.technicalinformation.ui.TechnicalInformationDialog
import by.a1.androidTv.newscreens.personalaccount.technicalinformation.ui.TechnicalInformationScreen
import by.a1.androidTv.newscreens.signin.ui.SignInScreen
import by.a1.androidTv.newscreens.twopane.horizontal.ui.BaseTwoPaneScreen
import by.a1.androidTv.screens.base.LoadingDialog
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.Color5C9700
import by.a1.uikit.theme.White

/**
 * startIndex and startPageId are handed to vm.setStartPosition once the account branch appears.
 * needSetPinCode becomes a one-shot event for the security tab. promoCodeFromDeepLink is prefilled
 * into the promo code tab.
 */
@Composable
fun PersonalAccountScreen(
    rootNavController: NavHostController,
    startIndex: Int? = null,
    startPageId: String? = null,
    needSetPinCode: Boolean = false,
    promoCodeFromDeepLink: String? = null
) {
    val vm: PersonalAccountScreenViewModel = viewModel { PersonalAccountScreenViewModel() }
    // The initial value is false, so until userFlow emits, the sign-in branch is composed.
    val user by vm.userFlow.collectAsStateWithLifecycle(false)
    val state by vm.getMutableState().collectAsStateWithLifecycle()
    // While a sign-out is loading, the account panes are removed, the sign-in branch is shown and
    // the loading dialog is drawn over it.
    val isLoadingOfSignOut = state.loadingSignOut
    val screenTopPadding by vm.getStateFlow().collectAsStateWithLifecycle()
    val twoPaneState by vm.twoPaneScreenState.collectAsStateWithLifecycle()

    // This uses rememberSaveable so an unconsumed PIN request survives recreation.
    // SecurityScreen's callback sets it back to false once handled.
    var needSetPinCodeEvent by rememberSaveable {
        mutableStateOf(needSetPinCode)
    }
    // It is keyed on the deep-link value, so a different promo code resets the state to that code
    // even after an earlier one was cleared.
    var promoCodeForPrefill by rememberSaveable(promoCodeFromDeepLink) {
        mutableStateOf(promoCodeFromDeepLink)
    }
    // Plain remember keeps the dialog flag and its state only for this composition; they are not
    // restored after recreation.
    var triggerTechnicalInfoDialog by remember {
        mutableStateOf(false)
    }
    var techInformationDialogState: TechnicalInformationDialogState by remember {
        mutableStateOf(TechnicalInformationDialogState.LOADING)
    }
    // This holds the forceBack callback from the content builder, so the dialog's success handler
    // can run it later, outside the builder.
    val pendingAction = remember {
        mutableStateOf<(() -> Unit)?>(null)
    }
    // The saveable initializer only reads the first argument. This effect sets the event again
    // whenever the argument changes to true.
    LaunchedEffect(needSetPinCode) {
        if (needSetPinCode) {
            needSetPinCodeEvent = true
        }
    }

    // This restarts only when the selected index or the page list changes. isLoading is not a key;
    // it is only checked on each run.
    LaunchedEffect(
        twoPaneState.selectedIndex,
        twoPaneState.pages
    ) {
        if (twoPaneState.isLoading) return@LaunchedEffect
        if (twoPaneState.pages.isEmpty()) return@LaunchedEffect

        val targetItem = twoPaneState
            .pages
            .getOrNull(twoPaneState.selectedIndex)

        // The prefill is kept only while the promo code page is selected. With 2 pages and
        // selectedIndex 3, getOrNull gives null, null is not equal to the promo id, and the
        // prefill is cleared.
        if (targetItem?.id != PersonalAccountScreensType.PROMO_CODE.id) {
            promoCodeForPrefill = null
        }
    }

    // Both a signed-in user and no pending sign-out are required for the account panes.
    if (user && !isLoadingOfSignOut) {
        // This is created in the account branch and passed into the notifications route, so that
        // screen uses this same instance.
        val notificationsViewModel: PersonalAccountNotificationsScreenViewModel = viewModel {
            PersonalAccountNotificationsScreenViewModel()
        }
        // The Unit key runs this once each time this branch enters composition. It runs again
        // after the sign-in branch is left.
        LaunchedEffect(Unit) {
            vm.setStartPosition(startIndex, startPageId)
        }

        // The predicates return true only for the subscriptions and notifications routes on
        // selection, and only for the security route on deselection. BaseTwoPaneScreen decides
        // what that flag does.
        BaseTwoPaneScreen(
            rootNavController,
            "PersonalAccountScreen",
            Modifier.testTag("account_screen"),
            onPageSelected = { route ->
                route == PersonalAccountScreensType.SUBSCRIPTIONS.route ||
                    route == PersonalAccountScreensType.NOTIFICATIONS.route
            },
            onPageDeselected = { route ->
                route == PersonalAccountScreensType.SECURITY.route
            },
            viewModel = vm,
            tabContent = { item ->
                if (item.id == PersonalAccountScreensType.NOTIFICATIONS.id &&
                    state.notificationUnreadCount > 0
                ) {
                    // The badge is drawn only on the notifications tab and only when the unread
                    // count is above zero. A count of 0 shows nothing; a count of 5 shows "5" in a
                    // circle.
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier
                            .size(
                                NewDimens.badgeSize.scale()
                            )
                            .background(
                                color = Color5C9700,
                                shape = CircleShape
                            )
                    ) {
                        Text(
                            text = state.notificationUnreadCount.toString(),
                            maxLines = 1,
                            style = MaterialTheme.typography.bodyLarge.copy(color = White)
                        )
                    }
                }
            },
            contentBuilder = { contentFocusRequester, forceContentFocus, forceBack ->
                // Run after a successful technical information check
                pendingAction.value = forceBack

                composable(
                    route = PersonalAccountScreensType.PERSONAL_DATA.route
                ) {
                    val modifier = Modifier.testTag("account_personal_data_screen")

                    // The last argument routes the personal data screen's sign-out action to
                    // vm.signOut.
                    PersonalDataScreen(
                        vm.isSettingsEnabled,
                        contentFocusRequester,
                        modifier,
                        rootNavController,
                        {
                            vm.signOut()
                        }
                    )
                }

                composable(
                    route = PersonalAccountScreensType.SUBSCRIPTIONS.route
                ) {
                    PersonalAccountSubscriptionsScreen(
                        vm.isSettingsEnabled,
                        contentFocusRequester,
                        forceContentFocus,
                        screenTopPadding
                    )
                }

                composable(
                    route = PersonalAccountScreensType.SECURITY.route
                ) {
                    // The security screen receives the pending PIN request and clears it through
                    // the callback, so the request is acted on once.
                    SecurityScreen(
                        vm.isSettingsEnabled,
                        Modifier.testTag("account_security_screen"),
                        contentFocusRequester,
                        forceContentFocus,
                        needSetPinCodeEvent,
                        {
                            needSetPinCodeEvent = false
                        }
                    )
                }

                composable(
                    route = PersonalAccountScreensType.PROMO_CODE.route
                ) {
                    // The promo code screen gets the deep-link code to prefill and clears it
                    // through the callback.
                    PromoCodeScreen(
                        Modifier.testTag("account_promo_code_screen"),
                        contentFocusRequester,
                        vm.isSettingsEnabled,
                        promoCodeForPrefill,
                        forceContentFocus,
                        {
                            promoCodeForPrefill = null
                        }
                    )
                }

                composable(
                    route = PersonalAccountScreensType.STATISTICS.route
                ) {
                    StatisticsScreen(
                        Modifier.testTag("account_statistics_screen"),
                        contentFocusRequester,
                        forceContentFocus,
                        vm.isSettingsEnabled
                    )
                }

                composable(
                    route = PersonalAccountScreensType.NOTIFICATIONS.route
                ) {
                    PersonalAccountNotificationsScreen(
                        vm.isSettingsEnabled,
                        contentFocusRequester,
                        forceContentFocus,
                        screenTopPadding,
                        notificationsViewModel
                    )
                }

                composable(
                    route = PersonalAccountScreensType.TECHNICAL_INFORMATION.route
                ) {
                    // Opening the check shows the dialog and resets it to LOADING, so an earlier
                    // SUCCESS or ERROR is not shown again. The second callback pushes each new
                    // state into the dialog.
                    TechnicalInformationScreen(
                        contentFocusRequester,
                        vm.isSettingsEnabled,
                        forceContentFocus,
                        {
                            triggerTechnicalInfoDialog = true
                            techInformationDialogState = TechnicalInformationDialogState.LOADING
                        },
                        { dialogState ->
                            techInformationDialogState = dialogState
                        }
                    )
                }
            }
        )
    } else {
        // Reports the screen as ready under the "WelcomePage" name before the sign-in screen is
        // shown.
        ReportScreenReady(rootNavController, "WelcomePage", true)
        SignInScreen(
            isForCustomers = true,
            predefinedUuid = System.currentTimeMillis().toString()
        )
    }
    // This is drawn outside the branch above, so it stays visible even if the user state changes
    // while it is open.
    if (triggerTechnicalInfoDialog) {
        // Only SUCCESS and ERROR close the dialog, and any other state leaves it open. Only
        // SUCCESS also runs the stored forceBack action.
        TechnicalInformationDialog(techInformationDialogState) { dialogState ->
            if (dialogState == TechnicalInformationDialogState.SUCCESS) {
                triggerTechnicalInfoDialog = false
                pendingAction.value?.invoke()
            }
            if (dialogState == TechnicalInformationDialogState.ERROR) {
                triggerTechnicalInfoDialog = false
            }
        }
    }
    if (isLoadingOfSignOut) {
        // The loading dialog is shown for as long as loadingSignOut is true.
        LoadingDialog()
    }
}
