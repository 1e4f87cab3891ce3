/*
 * Hands config loading for a connection status to the view model's config repository and returns
 * that repository's Boolean flow unchanged.
 */
package by.a1.androidTv.screens.main.viewmodels

import com.talnemex.connectivity.ConnectionStatus

import kotlinx.coroutines.flow.Flow

internal class OfflineModeConfigLoader(private val viewModel: MainAndroidTvViewModel) {
    suspend fun loadConfigs(status: ConnectionStatus): Flow<Boolean> {
        return viewModel.configRepository.loadAllConfigs()
    }
}
