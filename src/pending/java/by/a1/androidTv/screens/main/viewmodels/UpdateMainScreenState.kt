/*
 * Applies transform through MutableStateFlow.update, which may rerun it under contention, so
 * transform should not have side effects.
 */
package by.a1.androidTv.screens.main.viewmodels

import kotlinx.coroutines.flow.update

internal fun NewMainAndroidTvViewModel.updateMainScreenState(
    transform: (MainScreenState) -> MainScreenState,
) {
    mainScreenStateFlow.update(transform)
}
