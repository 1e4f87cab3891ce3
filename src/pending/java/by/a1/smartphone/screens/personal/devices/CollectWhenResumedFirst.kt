/*
 * Collects devices from a flow only while the fragment's lifecycle is at least the given state.
 * Each device is passed to the handler returned by collectWhenResumedFirstAction for the devices
 * fragment and its scaffold, and a newer device cancels a handler that is still running.
 */
package by.a1.smartphone.screens.personal.devices

import androidx.compose.material.ScaffoldState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import by.a1.common.users.dtos.UserDeviceData
import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun Flow<UserDeviceData>.collectWhenResumedFirst(
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    devicesFragment: DevicesFragment,
    scaffoldState: ScaffoldState,
) {
    flowWithLifecycle(
        lifecycle = fragment.lifecycle,
        minActiveState = state,
    ).collectLatest(
        collectWhenResumedFirstAction(
            devicesFragment,
            scaffoldState,
        ),
    )
}
