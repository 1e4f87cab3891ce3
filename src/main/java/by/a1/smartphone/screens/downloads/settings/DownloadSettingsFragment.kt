/*
 * Renders the download settings screen in Compose. It shows a list of storage entries, then rows
 * for video quality, Wi‑Fi only, preferred storage and download reminders, plus a modal bottom
 * sheet for picking a value. Tapping a row sets a local type and opens the sheet. A LaunchedEffect
 * keyed on that type fills the sheet's options and title. Each option is turned by
 * resolveBottomSheetItemData into a label, a selection flag and a click action, and tapping it
 * hides the sheet. Nothing is drawn until the collected state is non-null.
 */
package by.a1.smartphone.screens.downloads.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import by.a1.common.composable.Dimens
import by.a1.common.utils.runIf
import by.a1.smartphone.R
import android.os.Bundle
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import by.a1.common.features.downloads.DownloadQuality
import by.a1.common.features.downloads.DownloadReminds
import by.a1.smartphone.screens.base.BottomSheet
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.base.ItemBottomSheet
import by.a1.smartphone.screens.downloads.settings.model.DownloadSettingsItemType
import by.a1.smartphone.screens.downloads.settings.model.DownloadSettingsState
import by.a1.smartphone.screens.downloads.settings.viewmodel.DownloadSettingsViewModel
import by.a1.smartphone.util.dialogs.ScreenDialogsHolder
import com.talnemex.kotlin.extensions.view.string
import kotlinx.coroutines.launch

/**
 * A title and subtitle block used for each settings row. It is clickable only when onClick is
 * given, and it draws a divider below itself unless showDivider is false.
 */
@Composable
private fun ItemContainer(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    title: String,
    subtitle: String,
    showDivider: Boolean = true,
) {
    Column(
        modifier = modifier.runIf(onClick != null) {
            clickable {
                onClick?.invoke()
            }
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.body1.copy(
                color = colorResource(id = R.color.white_v3),
                fontSize = 18.sp,
            ),
        )
        Text(
            text = subtitle,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.body2.copy(
                color = colorResource(id = R.color.light_purple_v3),
            ),
        )
        // The Wi‑Fi row passes nothing here and so gets this divider from its own parent column,
        // below both the text and the switch.
        if (showDivider) {
            SettingsDivider(
                modifier = Modifier.padding(top = Dimens.dimen10dp),
            )
        }
    }
}

/**
 * Screen reads screen state and actions from data and drives the settings list and the bottom
 * sheet from them.
 */
class DownloadSettingsFragment : ComposeFragment<DownloadSettingsViewModel>(DownloadSettingsViewModel::class) {

    private var dialogHolder: ScreenDialogsHolder? = null

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        // This is created here rather than at construction because requireActivity() throws until
        // the fragment is attached.
        dialogHolder = ScreenDialogsHolder(requireActivity(), this)
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // This is assigned on every recomposition of Screen.
        stateToolbarTitle.value = string(R.string.settings)
        val composeScope = rememberCoroutineScope()
        // remember keeps the selected sheet kind across recompositions. It starts as UNDEFINED,
        // which gives an empty sheet with a blank title.
        var type by remember { mutableStateOf(DownloadSettingsItemType.UNDEFINED) }
        // The state stays null until the flow emits. Collection follows the lifecycle, so updates
        // pause while the screen is below STARTED.
        val state by data.lastState.collectAsStateWithLifecycle()
        val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
        // The whole screen, including the sheet, is composed only inside this block. Here it
        // refers to the non-null state.
        state?.let {

            // The list is typed as Any because it holds storage entries, DownloadQuality values or
            // DownloadReminds values, depending on type.
            var items by remember { mutableStateOf<List<Any>>(listOf()) }
            var title by remember { mutableStateOf("") }
            // These strings are resolved here because stringResource is composable and cannot be
            // called inside the LaunchedEffect coroutine.
            val storageTitle = stringResource(id = R.string.select_storage)
            val qualityTitle = stringResource(R.string.video_quality)
            val remindsTitle = stringResource(R.string.remind_downloads_title)
            // Because the key is type alone, the effect runs when a row switches the type. It then
            // copies the options and title from the state captured at that point.
            LaunchedEffect(type) {
                when (type) {
                    DownloadSettingsItemType.STORAGE -> {
                        items = it.storages
                        title = storageTitle
                    }

                    DownloadSettingsItemType.QUALITY -> {
                        items = DownloadQuality.entries
                        title = qualityTitle
                    }

                    DownloadSettingsItemType.UNDEFINED -> {
                        items = listOf()
                        title = ""
                    }

                    DownloadSettingsItemType.REMINDS -> {
                        // If testRemindsNotificationTime is zero or negative, the last
                        // DownloadReminds entry is dropped. For example, with four entries and a
                        // value of 0, the sheet lists three.
                        items = if (data.testRemindsNotificationTime <= 0) {
                            DownloadReminds.entries.dropLast(1)
                        } else DownloadReminds.entries
                        title = remindsTitle
                    }
                }
            }
            BottomSheet(
                state = sheetState,
                sheetContent = {
                    LazyColumn(
                        modifier = Modifier.padding(horizontal = Dimens.dimen16dp),
                        contentPadding = PaddingValues(vertical = Dimens.dimen20dp),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dimen20dp),
                    ) {
                        // Each option gets the current quality, preferred storage and reminds, so
                        // resolveBottomSheetItemData can mark the one that is in use.
                        items(items.size) { index ->
                            val item = items[index]
                            val uiData = data.resolveBottomSheetItemData(
                                item,
                                it.quality,
                                it.preferredStorage,
                                it.reminds,
                            )
                            // Only the test-time reminder label takes testRemindsNotificationTime
                            // as a format argument. Every other label is a plain string resource.
                            val txt = if (uiData.nameRes == R.string.remind_downloads_test_time)
                                stringResource(id = uiData.nameRes, data.testRemindsNotificationTime)
                            else stringResource(id = uiData.nameRes)
                            // The option's own action runs first. The sheet then closes in
                            // composeScope, because hide() is a suspend function.
                            ItemBottomSheet(
                                onClick = {
                                    uiData.onClick()
                                    composeScope.launch {
                                        sheetState.hide()
                                    }
                                },
                                isSelected = uiData.isSelected,
                                itemName = txt
                            )
                        }
                    }
                },
                content = {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = Dimens.dimen16dp),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dimen20dp),
                    ) {
                        // Storage entries come first, one StorageItem each, with 20dp of extra top
                        // padding on top of the column spacing.
                        items(it.storages.size) { index ->
                            StorageItem(
                                modifier = Modifier.padding(top = Dimens.dimen20dp),
                                it.storages[index]
                            )
                        }

                        // type is set before show() so the sheet opens for quality. The launch is
                        // needed because show() suspends while the sheet animates.
                        item {
                            ItemContainer(
                                modifier = Modifier.fillMaxWidth(),
                                onClick = {
                                    composeScope.launch {
                                        type = DownloadSettingsItemType.QUALITY
                                        sheetState.show()
                                    }
                                },
                                title = qualityTitle,
                                subtitle = stringResource(it.quality.titleRes)
                            )
                        }

                        item {
                            Column(Modifier.fillMaxWidth()) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    ItemContainer(
                                        modifier = Modifier.weight(1f),
                                        title = stringResource(id = R.string.download_only_through_wifi),
                                        subtitle = stringResource(id = if (it.wifiOnly) R.string.enabled else R.string.disabled),
                                    )
                                    // The Switch is controlled by it.wifiOnly. A tap only calls
                                    // selectWiFiOnly, and the new position appears once the state
                                    // reflects the change.
                                    Switch(
                                        checked = it.wifiOnly,
                                        onCheckedChange = { isChecked ->
                                            data.selectWiFiOnly(isChecked)
                                        },
                                        colors = SwitchDefaults.colors(
                                            checkedThumbColor = colorResource(R.color.light_purple_v3),
                                            uncheckedThumbColor = colorResource(R.color.disable_v3)
                                        )
                                    )
                                }
                                SettingsDivider(modifier = Modifier.padding(top = Dimens.dimen10dp))
                            }
                        }
                        // The preferred storage row is added only when the state allows storage
                        // options. The storage list above is shown either way.
                        if (it.shouldShowStorageOptions)
                            item {
                                ItemContainer(
                                    modifier = Modifier.fillMaxWidth(),
                                    onClick = {
                                        composeScope.launch {
                                            type = DownloadSettingsItemType.STORAGE
                                            sheetState.show()
                                        }
                                    },
                                    title = storageTitle,
                                    subtitle = stringResource(it.preferredStorage.titleRes)
                                )
                            }
                        // The reminder subtitle uses the same test-time rule as the sheet options,
                        // so the chosen test reminder shows testRemindsNotificationTime inside its
                        // text.
                        item {
                            val text = if (it.reminds.titleRes == R.string.remind_downloads_test_time)
                                stringResource(it.reminds.titleRes, data.testRemindsNotificationTime)
                            else stringResource(it.reminds.titleRes)
                            ItemContainer(
                                modifier = Modifier.fillMaxWidth(),
                                onClick = {
                                    composeScope.launch {
                                        type = DownloadSettingsItemType.REMINDS
                                        sheetState.show()
                                    }
                                },
                                title = remindsTitle,
                                subtitle = text
                            )
                        }
                    }
                },
                bottomSheetTitle = title
            )
        }
    }
}
