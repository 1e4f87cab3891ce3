/*
 * Closed set of splash error cases, each with a fixed message; only the server-connection check
 * also holds its current step and maximum step count.
 */
package by.a1.androidTv.newscreens.splash

sealed class MainErrorState(val message: String) {
    data object OfflineNetwork : MainErrorState("network is switch off")
    data object LoadingConfigsError : MainErrorState("loading configs error")
    data object LoadingApiError : MainErrorState("loading api error")
    data class CheckServerConnection(
        val currentStep: Int, val maxCountSteps: Int
    ) : MainErrorState("check after api error")
}
