/*
 * Reports a successful device unlink to the user. For each device emitted while the fragment's
 * lifecycle is at least the given state, it builds a localized message naming the device and shows
 * it as a snackbar on the devices screen's scaffold.
 */
package by.a1.smartphone.screens.personal.devices

import androidx.compose.material.ScaffoldState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import by.a1.common.users.dtos.UserDeviceData
import by.a1.smartphone.R
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal suspend fun Flow<UserDeviceData>.collectUnlinkDeviceSuccess(
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    devicesFragment: DevicesFragment,
    scaffoldState: ScaffoldState,
) {
    // Upstream collection stops when the lifecycle falls below the given state and restarts when
    // the lifecycle reaches that state again.
    flowWithLifecycle(
        lifecycle = fragment.lifecycle,
        minActiveState = state,
    ).collectLatest { device ->
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "unlinked device success => ${device.name}")
        }
        // A device with neither a name nor a model fills the message placeholder with an empty
        // string.
        val message =
            devicesFragment.requireContext().resources.getString(
                R.string.device_has_been_deleted,
                device.nameOrModel ?: "",
            )
        // The snackbar is shown in the compose scope so it outlives this collection
        devicesFragment.composeScope.launch {
            scaffoldState.snackbarHostState.showSnackbar(
                message,
            )
        }
    }
}
