/*
 * Renders a scrollable settings screen with three actions: clearing search history, toggling
 * background playback, and choosing the app language when the helper reports any selectable
 * locales. History and the playback flag go through the view model held in data, and feedback
 * appears as snackbars launched on composeScope. The language chooser lives in dialogState:
 * showSelectLanguageDialog fills it, Screen draws CustomAlertDialog whenever it is non-null, and
 * cancel or a row tap sets it back to null. Choosing a different language saves its tag, shows a
 * restart notice and then restarts the app.
 */
package by.a1.smartphone.screens.help.settings

import android.content.Context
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import by.a1.common.utils.dialog.AlertDialogContentType
import by.a1.common.utils.dialog.AlertDialogType
import by.a1.common.utils.dialog.AlertDialogUiState
import by.a1.common.utils.dialog.DialogButtonInfo
import by.a1.common.utils.dialog.CustomAlertDialog
import by.a1.common.utils.onSurfaceHigh
import by.a1.commonUtils.RestartHelper
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.playerNew.components.LocalActivity
import by.a1.smartphone.screens.playerNew.components.pip.PipPermission
import by.a1.smartphone.util.composables.BottomMarginSpacer
import com.talnemex.kotlin.extensions.utils.createLocaleFromTag
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.switchlocale.LocaleSwitchHelper
import java.util.Locale
import kotlinx.coroutines.launch

class SettingsFragment : ComposeFragment<SettingsViewModel>(SettingsViewModel::class) {

    /**
     * Locale tags the user may switch to; when null or empty the language entry is hidden, and
     * showSelectLanguageDialog relies on that to use the list unchecked.
     */
    private val acceptableLocales: List<String>?
    private val dialogState = mutableStateOf<AlertDialogUiState?>(null)

    /**
     * Read once when the fragment is created, so the offered locales stay fixed for the life of
     * this instance.
     */
    init {
        acceptableLocales = LocaleSwitchHelper.getAcceptableLocales(ApplicationBase.instance)
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Runs on every composition of Screen, setting the shared toolbar title state to the
        // localized settings string.
        stateToolbarTitle.value = string(R.string.settings)

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            ClearHistoryButton(scaffoldState.snackbarHostState)
            EnableBackgroundPlayButton()
            // The language entry appears only when at least one acceptable locale exists, which is
            // what makes the non-null assertion in showSelectLanguageDialog hold.
            if (!acceptableLocales.isNullOrEmpty()) {
                SelectLanguageButton(scaffoldState.snackbarHostState)
            }
            BottomMarginSpacer()
        }

        // The dialog is drawn over the column whenever dialogState holds a value; because it is
        // Compose state, setting it to null removes the dialog on the next recomposition.
        dialogState.value?.let {
            CustomAlertDialog(state = it)
        }
    }

    @Composable
    fun ClearHistoryButton(stateSnackbarHost: SnackbarHostState) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    // History is cleared before the snackbar coroutine starts, so the confirmation
                    // is requested only after the clear call has returned.
                    data.clearSearchHistory()
                    // showSnackbar suspends, so it runs in a coroutine on composeScope rather than
                    // directly in the click handler.
                    composeScope.launch {
                        stateSnackbarHost.showSnackbar(string(R.string.completed))
                    }
                }
                .padding(dimensionResource(id = R.dimen.margin_default))
        ) {
            // The title uses subtitle style above a caption summary, the same colour and style
            // pairing used by the background playback entry.
            Text(
                text = stringResource(id = R.string.clear_history),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = dimensionResource(id = R.dimen.margin_micro)),
                color = colorResource(id = R.color.white_v3),
                style = MaterialTheme.typography.subtitle1
            )
            Text(
                text = stringResource(id = R.string.clear_history_summary),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                color = colorResource(id = R.color.light_purple_v3),
                style = MaterialTheme.typography.caption
            )
        }
    }

    @Composable
    fun SelectLanguageButton(stateSnackbarHost: SnackbarHostState) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    // This only builds the dialog state; Screen draws the dialog once dialogState
                    // changes.
                    showSelectLanguageDialog(stateSnackbarHost)
                }
                .padding(dimensionResource(id = R.dimen.margin_default))
        ) {
            // Unlike the other entries, this one has a title but no summary line.
            Text(
                text = stringResource(id = R.string.select_language),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = dimensionResource(id = R.dimen.margin_micro)),
                color = colorResource(id = R.color.white_v3),
                style = MaterialTheme.typography.subtitle1
            )
        }
    }

    @Composable
    fun EnableBackgroundPlayButton() {
        // The text column takes the remaining width through weight(1f), leaving the checkbox at
        // its natural size at the end of the row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(id = R.dimen.margin_default)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
            ) {
                Text(
                    text = stringResource(id = R.string.background_playing),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(bottom = dimensionResource(id = R.dimen.margin_micro)),
                    color = colorResource(id = R.color.white_v3),
                    style = MaterialTheme.typography.subtitle1
                )
                Text(
                    text = stringResource(id = R.string.background_playing_summary),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = colorResource(id = R.color.light_purple_v3),
                    style = MaterialTheme.typography.caption
                )
            }
            // The checkbox reads the view model's backgroundPlayEnabled flow and onCheckedChange
            // writes back to the same value, so the checkbox redraws from the flow rather than
            // from local state.
            val backgroundPlayEnabled by data.backgroundPlayEnabled.collectAsState()
            // The activity from the composition local is needed by the picture-in-picture support,
            // permission and request calls.
            val activity = LocalActivity.current
            // Checking sets the flag first and may then ask for permission; unchecking only clears
            // the flag.
            Checkbox(
                checked = backgroundPlayEnabled,
                onCheckedChange = {
                    data.backgroundPlayEnabled.value = it
                    if (it) {
                        // Ask for picture-in-picture permission only where it is supported but not yet granted
                        PipPermission.takeIf { PipPermission.isPipSupported(activity) && !PipPermission.isPipAllowed(activity) }?.requestPipPermission(activity)
                    }
                },
                modifier = Modifier
                    .wrapContentSize()
                    .padding(
                        start = dimensionResource(id = R.dimen.margin_small)
                    ),
                colors = CheckboxDefaults.colors(
                    uncheckedColor = colorResource(id = R.color.dark_purple_v3),
                    checkmarkColor = colorResource(id = R.color.dark_blue_v3)
                )
            )
        }
    }

    /**
     * Builds two parallel lists, display names and locale tags, then puts a dialog into
     * dialogState with one radio row per name and a cancel button.
     */
    private fun showSelectLanguageDialog(snackbar: SnackbarHostState) {
        val app = ApplicationBase.instance
        // Each tag is named in its own language, e.g. "ru" gives "русский", which becomes
        // "Русский"; tags whose name is empty are dropped, and the system language label is
        // appended last.
        val languages = (acceptableLocales!!
            .map { locale ->
                createLocaleFromTag(locale).let {
                    it.getDisplayLanguage(it).takeIf { l -> l.isNotEmpty() }
                }
            }
            .filterNotNull()
            .map {
                // The first character is upper-cased with the device's default locale; empty names
                // were removed above, so substring(0, 1) always has a character to take.
                it.substring(0, 1).uppercase(Locale.getDefault()) + it.substring(1)
            } + string(R.string.system_language))

        // The trailing empty tag stands for the system language entry
        val localeTags = acceptableLocales.filter { tag ->
            createLocaleFromTag(tag).let { it.getDisplayLanguage(it).isNotEmpty() }
        } + ""
        // localeTags applies the same empty-name filter as languages, so index i in both lists
        // refers to the same locale and both end with the system entry; for tags ["en", "ru"] both
        // lists have three items and index 2 is the system entry with tag "".
        var selectedIndex = localeTags.run {
            val selectedLocale = LocaleSwitchHelper.getUserLocaleTag(app)
            indexOf(selectedLocale)
        }
        // A saved tag that is not in the list gives -1, so the selection falls back to the last
        // row, the system language; a saved empty tag lands there too, since indexOf finds the
        // trailing empty tag.
        if (selectedIndex < 0) {
            selectedIndex = localeTags.size - 1
        }
        // The Warning type carries only a cancel button, which dismisses by clearing dialogState;
        // tapping a row applies the choice, so there is no confirm button.
        dialogState.value = AlertDialogUiState(
            type = AlertDialogType.Warning(
                DialogButtonInfo(
                    text = string(R.string.cancel),
                    onClick = {
                        dialogState.value = null
                    }
                )
            ),
            title = AlertDialogContentType.Text(string(R.string.select_language)),
            message = AlertDialogContentType.Composable {
                Column(
                    modifier = Modifier.padding(
                        top = dimensionResource(
                            id = R.dimen.margin_small
                        )
                    )
                ) {
                    // Each whole row takes taps with radio-button semantics; tapping the current
                    // selection only closes the dialog, while any other row saves that tag,
                    // restarts the app and closes the dialog.
                    languages.forEachIndexed { index, lang ->
                        Row(
                            modifier = Modifier.selectable(selected = false, onClick = {
                                if (index != selectedIndex)
                                    selectLanguage(
                                        app,
                                        localeTags[index],
                                        snackbar = snackbar
                                    )
                                dialogState.value = null
                            }, role = Role.RadioButton)
                                .padding(dimensionResource(id = R.dimen.margin_small)),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // onClick is null so only the row reacts to taps; the mark comes from
                            // selectedIndex as computed when the dialog was built and doesn't move
                            // while the dialog is open.
                            RadioButton(
                                selected = index == selectedIndex,
                                onClick = null
                            )
                            Text(
                                text = lang,
                                modifier = Modifier.fillMaxWidth()
                                    .wrapContentHeight()
                                    .padding(start = dimensionResource(id = R.dimen.margin_micro)),
                                color = MaterialTheme.colors.onSurfaceHigh,
                                style = MaterialTheme.typography.subtitle1
                            )
                        }
                    }
                }
            }
        )
    }

    /**
     * Saves the chosen tag, where an empty tag means the system language, then restarts the app
     * from a coroutine on composeScope.
     */
    internal fun selectLanguage(context: Context, language: String, snackbar: SnackbarHostState) {
        LocaleSwitchHelper.saveUserLanguage(language, context)
        composeScope.launch {
            // showSnackbar suspends until the snackbar is dismissed or times out, so the restart
            // waits until the message has been shown.
            snackbar.showSnackbar(
                message = string(R.string.app_will_be_restarted)
            )
            // The saved language takes effect through this restart; context here is the
            // application instance passed in by the dialog row.
            RestartHelper.restartApp(context)
        }
    }

}
