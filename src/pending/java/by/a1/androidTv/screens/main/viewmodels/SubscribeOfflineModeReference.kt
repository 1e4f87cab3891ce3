/*
 * Adapts the view model's connection-status handler into a suspend callback, forwarding each
 * status to it unchanged.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.connectivity.ConnectionStatus

@Suppress("FunctionName")
internal class SubscribeOfflineModeReference(
	private val receiver: NewMainAndroidTvViewModel
) : suspend (ConnectionStatus) -> Unit {
	override suspend fun invoke(status: ConnectionStatus) {
		receiver.handleConnectionStatus(status)
	}
}
