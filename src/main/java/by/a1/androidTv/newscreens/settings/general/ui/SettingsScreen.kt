/*
 * Shows the settings screen as a two-pane layout whose right-hand pages are navigation
 * destinations keyed by SettingsScreensType routes, all sharing one SettingsScreenViewModel. The
 * view model's dev-mode state decides whether the pane gets tablet behaviour, whether D-pad keys
 * are swallowed, and whether the security dialog and black overlay are shown. Setting the start
 * position and collecting events each start once, when the screen enters composition.
 */
package by.a1.androidTv.newscreens.settings.general.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import by.a1.androidTv.newscreens.base.BlackOverlay
import by.a1.androidTv.newscreens.settings.aboutapplication.ui.SettingsPageAboutApplication
import by.a1.androidTv.newscreens.settings.devmode.SettingsDeveloperModePage
import by.a1.androidTv.newscreens.settings.documents.ui.SettingsPageDocuments
import by.a1.androidTv.newscreens.settings.feedback.ui.SettingsPageFeedback
import by.a1.androidTv.newscreens.settings.general.data.SettingsScreenEvent
import by.a1.androidTv.newscreens.settings.general.data.SettingsScreensType
import by.a1.androidTv.newscreens.settings.general.viewmodel.SettingsScreenViewModel
import by.a1.androidTv.newscreens.settings.other.general.ui.SettingsPageOther
import by.a1.androidTv.newscreens.twopane.horizontal.ui.BaseTwoPaneScreen
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.uikit.view.modifier.runIf

@Composable
fun SettingsScreen(
    rootNavController: NavHostController,
    startIndex: Int? = null,
    startPageId: String? = null,
) {

    // The factory runs only when the current ViewModelStoreOwner holds no SettingsScreenViewModel
    // yet, so recompositions reuse the same instance and its state.
    val viewModel = viewModel<SettingsScreenViewModel> {
        SettingsScreenViewModel()
    }
    // Collection pauses while the lifecycle is below STARTED; every read of .value below
    // subscribes this composable to recomposition on dev-mode changes.
    val devModeState = viewModel.devModeStateFlow.collectAsStateWithLifecycle()

    // Keying on Unit runs this once per entry into composition, so recompositions never reset the
    // chosen page; both start arguments may be null.
    LaunchedEffect(Unit) {
        viewModel.setStartPosition(startIndex, startPageId)
    }

    // Kept as its own effect so it runs in a separate coroutine and cannot delay setStartPosition
    // above.
    LaunchedEffect(Unit) {
        viewModel.collectEvents()
    }

    // isTablet is the inverse of the overlay flag, so showing the overlay also switches off tablet
    // behaviour; going back from the about_app page calls onSettingsTapped only while dev mode is
    // not visible.
    BaseTwoPaneScreen(
        rootNavController = rootNavController,
        isTablet = !devModeState.value.visibilityOverlay,
        onPageSelected = { it == SettingsScreensType.OTHER.route() },
        viewModel = viewModel,
        onBackPressed = { if (it == "about_app" && !viewModel.isDevModeVisible()) viewModel.onSettingsTapped() },
        modifier = Modifier
            .testTag("settings_screen")
            .runIf(devModeState.value.visibilityOverlay) {
                // Swallow key presses while the overlay is shown
                onDpadKeyWithHold(
                    onUpClick = { true }, onDownClick = { true }, onLeftClick = { true },
                    onRightClick = { true }, onEnterClick = { true },
                )
            },
        screenKey = "SettingsScreen",
        contentBuilder = { contentFocusRequester, _, closeSettingsScreen ->
            composable(SettingsScreensType.FEEDBACK.route()) {
                SettingsPageFeedback(
                    focusRequester = contentFocusRequester,
                    isScreenFocused = viewModel.isSettingsEnabled,
                )
            }
            composable(SettingsScreensType.DOCUMENTS.route()) {
                SettingsPageDocuments(
                    focusRequester = contentFocusRequester,
                )
            }

            composable(SettingsScreensType.OTHER.route()) {
                // closeSettingsScreen is the third contentBuilder argument and is handed on as the
                // way back to the vertical menu; the UI scale option follows hasConfigItems.
                SettingsPageOther(
                    contentFocusRequester = contentFocusRequester,
                    modifier = Modifier.testTag("settings_other_page"),
                    isMenuEnabled = viewModel.isSettingsEnabled,
                    isUiScaleEnabled = viewModel.hasConfigItems,
                    onMoveToVerticalMenu = closeSettingsScreen
                )
            }

            composable(SettingsScreensType.ABOUT_APP.route()) {
                SettingsPageAboutApplication(
                    highlight = viewModel.isSettingsEnabled,
                )
            }
            composable(SettingsScreensType.DEV_MODE.route()) {
                // Clicks are enabled only while the overlay is hidden, and the three callbacks
                // just send events into the view model, where the collectEvents coroutine started
                // above picks them up.
                SettingsDeveloperModePage(
                    contentFocusRequester = contentFocusRequester,
                    modifier = Modifier.testTag("settings_dev_mode_page"),
                    enableAllClick = !devModeState.value.visibilityOverlay,
                    showRestartAppToast = { viewModel.sendEvent(SettingsScreenEvent.ShowRestartAppToast) },
                    disableDevMode = { viewModel.sendEvent(SettingsScreenEvent.ShowDisableDevModeToast) },
                    disableDevModeIfDefaultUrl = { viewModel.sendEvent(SettingsScreenEvent.ShowDisableDevModeIfDefaultUrlToast) },
                )
            }
        }

    )

    // Dismissing the dialog turns dev mode off, while PIN entry and checking are both passed to
    // the view model.
    if (devModeState.value.showSecurityDialog) {
        SettingScreenSecurityDialog(
            pinCode = devModeState.value.pinCode,
            onDismiss = { viewModel.setDevModeEnabled(false) },
            checkEnteredPin = { enteredPin -> viewModel.checkPin(enteredPin) },
            enteredPin = { pin -> viewModel.setPin(pin) }
        )
    }
    // Emitted after the two-pane screen and dialog, so in a stacking parent it draws on top while
    // the modifier above swallows D-pad keys.
    if (devModeState.value.visibilityOverlay) {
        BlackOverlay()
    }
}
