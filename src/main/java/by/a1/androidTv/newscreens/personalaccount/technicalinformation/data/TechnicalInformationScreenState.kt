/*
 * Holds everything the technical-information screen shows as one immutable value, so each change
 * is a new instance.
 */
package by.a1.androidTv.newscreens.personalaccount.technicalinformation.data

import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformation

/**
 * Defaults describe a screen still loading, with empty information and speed figures, no countdown
 * and the dialog in its loading state.
 */
data class TechnicalInformationScreenState(
    val isLoading: Boolean = true,
    val isError: Boolean = false,
    val information: TechnicalInformation = TechnicalInformation.empty(),
    val speedInfo: TechnicalInformationSpeedInfo = TechnicalInformationSpeedInfo.empty(),
    val lastRequestId: String = "----------",
    val speedTestLink: String = "",
    val timeLeft: Int = 0,
    val blockedUntilMillis: Long = 0L,
    val buttonName: String = "",
    val dialogState: TechnicalInformationDialogState = TechnicalInformationDialogState.LOADING,
)
