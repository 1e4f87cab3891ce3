/*
 * Builds a Compose settings screen with three rows: a clear-history row, a background-play
 * checkbox and, when the app reports supported locales, a language picker. Clicks act through the
 * view model, the scaffold's snackbar host and the fragment-owned dialogState, which Screen draws
 * as a dialog whenever it is non-null. The language picker fills dialogState with radio rows.
 * Picking a different row saves the language through LocaleHelper, shows a snackbar and then
 * restarts the activity. Checking background play may open the system picture-in-picture settings
 * through an activity-result launcher that is registered when the fragment is built.
 */
package com.talnemex.smartphone.screens.help.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import application.AppContextProvider
import com.talnemex.common.utils.text
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.common.ConfirmDialogUiState
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.DialogBody
import com.talnemex.smartphone.screens.common.DialogButton
import com.talnemex.smartphone.screens.common.DialogButtons
import com.talnemex.smartphone.screens.player.compose.LocalActivity
import com.talnemex.smartphone.util.composables.BottomMarginScreen
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import kotlinx.coroutines.launch
import locales.LocaleResolver
import localization.LocaleHelper
import notifications.SnackbarNotifier
import resources.AppColors
import resources.Dimens
import resources.StringResources
import java.util.Locale

class SettingsFragment : ComposeFragment<SettingsViewModel>(SettingsViewModel::class) {

    /**
     * Holds the dialog currently on screen, and null means none. Writing it recomposes Screen, so
     * the cancel button and every language row close the dialog by setting it back to null.
     */
    private val dialogState = mutableStateOf<ConfirmDialogUiState?>(null)

    /**
     * Read once from the application context when the fragment is constructed. It may be null or
     * empty, in which case Screen hides the language row, and showSelectLanguageDialog relies on
     * that for its !!.
     */
    private val supportedLocales = LocaleHelper.getAppLanguages(AppContextProvider.getContext())

    /**
     * Registered in a field initializer so registration happens before the fragment is created, as
     * the AndroidX result API requires. That lets a later click launch it.
     */
    private val pipSettingsLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onPipPermissionResult
    )

    /**
     * Only logs the result code, and only when debug logging is on. The checkbox state is not
     * changed from the outcome.
     */
    private fun onPipPermissionResult(result: ActivityResult) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug(Log.tag, "Pip permission activity result code ${result.resultCode}")
        }
    }

    /**
     * Does nothing when findMainActivity returns null. The package URI asks the system settings to
     * open on this app's own entry.
     */
    private fun openPipSettings() {
        val context = findMainActivity() ?: return
        val intent = Intent(
            "android.settings.PICTURE_IN_PICTURE_SETTINGS",
            Uri.parse("package:${context.packageName}")
        )
        // runCatching discards any exception from launch, for example ActivityNotFoundException on
        // a device without this settings screen, so such a failure is dropped silently.
        runCatching { pipSettingsLauncher.launch(intent) }
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Set on every composition, so the toolbar title follows the current string resources.
        toolbarTitleState.value = string(StringResources.settings_screen_title)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            ClearHistoryButton(scaffoldState.snackbarHostState)
            EnableBackgroundPlayButton()
            // Hidden when there are no supported locales, which also keeps
            // showSelectLanguageDialog from running with a null list.
            if (supportedLocales.isNullOrEmpty().not()) {
                SelectLanguageButton(scaffoldState.snackbarHostState)
            }

            BottomMarginScreen()
        }

        // Drawn after the column whenever dialogState is set, so the dialog appears over the
        // settings rows.
        dialogState.value?.let { dialog ->
            CustomDialog(dialog)
        }
    }

    @Composable
    fun ClearHistoryButton(
        stateSnackbarHost: SnackbarHostState
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    // The snackbar coroutine starts right after refreshSuggestions returns, and
                    // nothing here checks the outcome of that call.
                    viewModel.refreshSuggestions()
                    composeScope.launch {
                        stateSnackbarHost.showSnackbar(string(StringResources.your_search_history_has_been_cleared))
                    }
                }
                .padding(dimensionResource(Dimens.sidePadding)),
        ) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = dimensionResource(Dimens.listItemSpace)),
                text = stringResource(StringResources.search_clear_history),
                color = colorResource(AppColors.text),
                style = MaterialTheme.typography.m()
            )
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                text = stringResource(StringResources.search_clear_history_description),
                color = colorResource(AppColors.textSecondary),
                style = MaterialTheme.typography.e()
            )
        }
    }

    @Composable
    fun EnableBackgroundPlayButton() {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(Dimens.sidePadding))
        ) {
            // Weight 1 lets the two texts take the width left over after the checkbox.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight(),
            ) {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(bottom = dimensionResource(Dimens.listItemSpace)),
                    text = stringResource(StringResources.settings_background_play_title),
                    color = colorResource(AppColors.text),
                    style = MaterialTheme.typography.m()
                )
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    text = stringResource(StringResources.settings_background_play),
                    color = colorResource(AppColors.textSecondary),
                    style = MaterialTheme.typography.e()
                )
            }
            // Collected as Compose state so the checkbox redraws when the view model's flow
            // changes, including after the write in onCheckedChange.
            val pipEnabledState = viewModel.pipEnabledState.collectAsState()
            val activity = LocalActivity.current
            Checkbox(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(start = dimensionResource(Dimens.itemPadding)),
                checked = pipEnabledState.value,
                onCheckedChange = { checked ->
                    viewModel.pipEnabledState.value = checked
                    if (checked) {
                        // The view model already holds the new value at this point. The checkbox
                        // therefore stays checked even if the settings screen fails to open or the
                        // user leaves it unchanged, while unchecking only updates the state.
                        val error = activity.getPlaybackError()
                        // Open the system PiP settings only when the activity reports an unhandled state
                        if (error != null && !error.isHandled()) {
                            openPipSettings()
                        }
                    }
                },
                colors = CheckboxDefaults.colors(
                    uncheckedColor = colorResource(AppColors.iconButton),
                    checkmarkColor = colorResource(AppColors.checkmark)
                )
            )
        }
    }

    @Composable
    fun SelectLanguageButton(
        stateSnackbarHost: SnackbarHostState
    ) {
        // A click anywhere in the padded row opens the language dialog, passing the same snackbar
        // host on for the confirmation.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable { showSelectLanguageDialog(stateSnackbarHost) }
                .padding(dimensionResource(Dimens.sidePadding)),
        ) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = dimensionResource(Dimens.listItemSpace)),
                text = stringResource(StringResources.select_language),
                color = colorResource(AppColors.text),
                style = MaterialTheme.typography.m()
            )
        }
    }

    private fun showSelectLanguageDialog(snackbar: SnackbarHostState) {
        val context = AppContextProvider.getContext()
        // The !! holds because this dialog is only reachable from SelectLanguageButton, which
        // Screen shows only for a non-empty list. Each code is resolved and named in its own
        // language, and codes whose name comes out empty are dropped.
        val appLanguages = supportedLocales!!
            .mapNotNull {
                val locale = LocaleResolver.resolve(it)
                locale.getDisplayLanguage(locale).takeIf { language -> language.isNotEmpty() }
            }

        // Upper-cases only the first character, using the device's default locale. substring(0, 1)
        // cannot fail because empty names were dropped above. The automatic entry is appended
        // last.
        val acceptedLanguages = appLanguages.map {
            val firstChar = it.substring(0, 1)
            val restOfTheString = it.substring(1)
            firstChar.uppercase(Locale.getDefault()) + restOfTheString
        } + string(StringResources.automatically)

        // The empty code stands for the automatic language choice. The locales dropped above are
        // left out here too, so the rows and the codes keep the same indices.
        val acceptableLocales = supportedLocales.filter {
            LocaleResolver.resolve(it).let { locale -> locale.getDisplayLanguage(locale) }.isNotEmpty()
        } + ""

        // Example: if en and de resolve to English and German, the rows are English, Deutsch and
        // the automatic entry, and the codes are en, de and the empty code. A current language of
        // de gives index 1. A language not in the list gives the last index, so the automatic row
        // is marked.
        val currentIndex = acceptableLocales.indexOf(LocaleHelper.getAppLanguage(context))
            .takeIf { it >= 0 }
            ?: (acceptableLocales.size - 1)

        // A single cancel button closes the dialog without any change. The body holds a title text
        // and the radio rows.
        dialogState.value = ConfirmDialogUiState(
            DialogButtons.Single(
                DialogButton(string(StringResources.cancel)) { dialogState.value = null }
            ),
            DialogBody.Text(string(StringResources.select_language)),
            DialogBody.Content {
                Column(
                    modifier = Modifier.padding(top = dimensionResource(Dimens.itemPadding))
                ) {
                    // currentIndex is fixed when the dialog opens, so the marked radio does not
                    // move until a new dialog is built.
                    acceptedLanguages.forEachIndexed { index, lang ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier
                                .selectable(
                                    selected = false,
                                    onClick = {
                                        if (index != currentIndex) {
                                            // Only a row other than the current one saves
                                            // anything, and clicking the current row just closes
                                            // the dialog. The automatic row passes the empty code.
                                            selectLanguage(
                                                context = context,
                                                language = acceptableLocales[index],
                                                snackbar = snackbar
                                            )
                                        }
                                        dialogState.value = null
                                    },
                                    role = Role.RadioButton
                                )
                                .padding(dimensionResource(Dimens.itemPadding))
                        ) {
                            // onClick is null so the whole row handles the tap through selectable.
                            // The radio only shows whether its row is the current language.
                            RadioButton(
                                selected = index == currentIndex,
                                onClick = null
                            )
                            Text(
                                text = lang,
                                color = MaterialTheme.colors.text,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .padding(start = dimensionResource(Dimens.listItemSpace)),
                                style = MaterialTheme.typography.m()
                            )
                        }
                    }
                }
            }
        )
    }

    private fun selectLanguage(context: Context, language: String, snackbar: SnackbarHostState) {
        // The language is saved before the coroutine starts, so it is already stored when the
        // activity restarts.
        LocaleHelper.updateLanguage(language, context)
        composeScope.launch {
            snackbar.showSnackbar(string(StringResources.saved_successfully))
            // showSnackbar suspends until the snackbar is dismissed, so the activity restarts only
            // after the confirmation has been shown.
            SnackbarNotifier.restartActivity(context)
        }
    }
}
