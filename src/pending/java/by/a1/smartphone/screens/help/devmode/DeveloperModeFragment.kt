package by.a1.smartphone.screens.help.devmode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import by.a1.common.composable.Dimens
import by.a1.common.widgets.OutlinedButtonM3
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.BottomSheet
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.base.ItemBottomSheet
import com.talnemex.kotlin.extensions.view.string
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import by.a1.common.utils.runIf
import kotlinx.coroutines.delay

/**
 * Developer mode screen: device id, player info toggle, server URL picker and a button to leave
 * developer mode. All actions go through the view model exposed as `data`.
 */
class DeveloperModeFragment : ComposeFragment<DeveloperModeViewModel>(DeveloperModeViewModel::class) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // The host toolbar is hidden because this screen draws its own transparent Toolbar as the
        // first list item.
        showToolbar.value = false
        // Mirrors the latest value of showRestartAppToast and drives both the blocking overlay and
        // the restart snackbar.
        val needShowToast = remember { mutableStateOf(false) }
        // Set only by the disable button and never reset here, so the snackbar can tell a restart
        // after leaving developer mode from one after another change.
        val needDisableDevMode = remember { mutableStateOf(false) }
        val coroutineScope = rememberCoroutineScope()
        val state = data.developerModeState.collectAsStateWithLifecycle()
        val bottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
        val marginSmall = Dimens.dimen16dp
        val padding = Dimens.dimen20dp
        RestartBlockingOverlay(needShowToast.value)
        // Keyed on Unit, so collection starts once when Screen enters composition and is cancelled
        // when it leaves. collectLatest keeps only the newest emission.
        LaunchedEffect(Unit) {
            data.showRestartAppToast.collectLatest {
                needShowToast.value = it
            }
        }
        BottomSheet(
            state = bottomSheetState,
            sheetContent = {
                LazyColumn(
                    modifier = Modifier
                        .padding(horizontal = marginSmall),
                    verticalArrangement = Arrangement.spacedBy(padding),
                    contentPadding = PaddingValues(vertical = padding)
                ) {
                    // The sheet rows are built from the current state snapshot, so an empty
                    // serverUrlList gives an empty sheet.
                    items(state.value.serverUrlList.size) { index ->
                        val urlData = state.value.serverUrlList[index]
                        ItemBottomSheet(
                            onClick = {
                                data.setNewUrl(urlData)
                                coroutineScope.launch {
                                    // hide() suspends until the sheet animation ends, so it runs
                                    // in the remembered scope rather than in the click handler.
                                    bottomSheetState.hide()
                                }
                            },
                            isSelected = urlData.isSelected,
                            itemName = urlData.url
                        )
                    }
                }
            },
            content = {
                Column(modifier = Modifier.fillMaxSize()) {
                    // weight(1f) lets the list take the remaining height and keeps the disable
                    // button pinned below it.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(padding)
                    ) {
                        item {
                            Toolbar(Modifier, Color.Transparent, true) {
                                Text(
                                    text = string(R.string.dev_mode_screen_title),
                                    color = colorResource(id = R.color.white_v3),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.h6
                                )
                            }
                        }
                        item {
                            ItemContainer(
                                modifier = Modifier.padding(
                                    start = marginSmall,
                                    top = padding,
                                    end = marginSmall
                                ),
                                title = stringResource(id = R.string.dev_mode_device_id),
                                subtitle = state.value.deviceId
                            )
                        }
                        item {
                            // Read once so the subtitle and the Switch always show the same value
                            // within one composition.
                            val isPlayerInfoEnabled = state.value.playerInfoEnabled
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = marginSmall)
                            ) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    ItemContainer(
                                        modifier = Modifier.weight(1f),
                                        title = stringResource(id = R.string.dev_mode_player_info),
                                        subtitle = if (isPlayerInfoEnabled) {
                                            stringResource(id = R.string.enabled)
                                        } else {
                                            stringResource(id = R.string.disabled)
                                        },
                                        showDivider = false
                                    )
                                    // The Switch keeps no local state. It flips only after
                                    // setPlayerInfo updates developerModeState.
                                    Switch(
                                        checked = isPlayerInfoEnabled,
                                        onCheckedChange = {
                                            data.setPlayerInfo(it)
                                        },
                                        colors = SwitchDefaults.colors(
                                            checkedThumbColor = colorResource(id = R.color.light_purple_v3),
                                            uncheckedThumbColor = colorResource(id = R.color.disable_v3)
                                        )
                                    )
                                }
                                DeveloperModeDivider(
                                    modifier = Modifier.padding(top = Dimens.dimen10dp)
                                )
                            }
                        }
                        item {
                            ItemContainer(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = marginSmall),
                                onClick = {
                                    coroutineScope.launch {
                                        // show() suspends for the same reason as hide() above.
                                        bottomSheetState.show()
                                    }
                                },
                                title = stringResource(id = R.string.dev_mode_server_url),
                                subtitle = state.value.currentUrl
                            )
                        }
                    }
                    OutlinedButtonM3(
                        height = Dimens.dimen50dp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = marginSmall)
                            .navigationBarsPadding(),
                        onClick = {
                            needDisableDevMode.value = true
                            // Switch back to the production server before leaving developer mode
                            state.value.serverUrlList.firstOrNull {
                                // If the list has no PROD entry, the URL is left as it is and
                                // developer mode is still disabled.
                                it.type == ServerUrlType.PROD
                            }?.let {
                                // The URL is changed before disableDevMode, so the server switch
                                // is requested first.
                                data.setNewUrl(it)
                            }
                            data.disableDevMode()
                        }
                    ) {
                        Text(text = stringResource(id = R.string.dev_mode_disable_developer_mode))
                    }
                }
            },
            bottomSheetTitle = stringResource(id = R.string.dev_mode_server_url)
        )
        RestartAppSnackbar(
            showTrigger = needShowToast.value,
            disableMode = needDisableDevMode.value,
            horizontalPadding = marginSmall
        ) {
            // The flag is cleared before the restart request, so the snackbar and overlay are
            // dismissed even if restartApp returns.
            needShowToast.value = false
            data.restartApp()
        }
    }
}

@Composable
fun RestartBlockingOverlay(visible: Boolean) {
    if (visible) {
        // The empty handler consumes back presses while the overlay is shown.
        BackHandler(enabled = true) {
            // Блокируем нажатие на кнопку назад
        }
        val interactionSource = remember { MutableInteractionSource() }

        // zIndex(1f) draws the scrim above siblings in the same parent. The clickable with no
        // indication takes every touch without a ripple, so content underneath gets no input.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(1f)
                .background(Color.Black.copy(alpha = 0.3f))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { /* ignore click */ }
                )
        )
    }
}

@Composable
internal fun ItemContainer(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    title: String,
    subtitle: String,
    showDivider: Boolean = true
) {
    // clickable is added only when onClick is given, so plain items get no click feedback or click
    // semantics.
    val newModifier = modifier.runIf(onClick != null) {
        clickable {
            onClick?.invoke()
        }
    }
    Column(
        modifier = newModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.body1.copy(
                color = colorResource(R.color.white_v3),
                fontSize = 18.sp
            )
        )
        Text(
            text = subtitle,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.body2.copy(
                color = colorResource(R.color.light_purple_v3)
            )
        )
        if (showDivider) {
            // This top padding adds to the 10dp the divider already applies, giving a 20dp gap
            // above the line.
            DeveloperModeDivider(
                modifier = Modifier.padding(
                    top = Dimens.dimen10dp
                )
            )
        }
    }

}

@Composable
private fun RestartAppSnackbar(
    showTrigger: Boolean,
    disableMode: Boolean,
    horizontalPadding: Dp,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // -1 marks a countdown that has not started yet.
    val countdown = remember { mutableIntStateOf(-1) }
    val snackbarVisible = remember { mutableStateOf(false) }
    val snackbarMessage = remember { mutableStateOf("") }

    // The running effect keeps the idMessage from the composition that launched it.
    val idMessage : Int = if (disableMode) {
        R.string.dev_mode_disable_toast
    } else {
        R.string.dev_mode_restart_app_toast
    }

    // The effect restarts whenever showTrigger changes. onDismiss runs only after the full
    // countdown of about three seconds.
    LaunchedEffect(showTrigger) {
        if (showTrigger) {
            snackbarVisible.value = true
            countdown.intValue = 3

            // repeat reads the count once, so there are exactly three passes showing 3, 2 and 1.
            // Decrementing countdown inside the loop does not shorten it.
            repeat(countdown.intValue) {
                // The message is set before each delay, so every number stays on screen for one
                // second.
                snackbarMessage.value = context.getString(
                    idMessage,
                    countdown.intValue.toString()
                )
                delay(1000L)
                countdown.intValue = countdown.intValue - 1
            }

            snackbarVisible.value = false
            onDismiss()
        }
    }

    if (snackbarVisible.value) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            contentAlignment = Alignment.BottomCenter,
        ) {
            Card(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(horizontal = horizontalPadding)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(Dimens.dimen5dp),
                backgroundColor = colorResource(R.color.notification_without_alpha_v3),
                elevation = Dimens.dimen8dp
            ) {
                Text(
                    text = snackbarMessage.value,
                    modifier = Modifier.padding(all = Dimens.dimen16dp),
                    color = colorResource(R.color.white_v3),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body1
                )
            }
        }
    }
}

@Composable
internal fun DeveloperModeDivider(
    modifier: Modifier = Modifier
) {
    Divider(
        modifier
            .padding(top = Dimens.dimen10dp)
            .fillMaxWidth()
            .height(Dimens.dimen1dp),
        color = colorResource(R.color.light_purple_v3)
    )
}
