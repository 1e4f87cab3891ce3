/*
 * Holds a speed-test link with its id and time left, all nullable.
 */
package by.a1.common.cleanarchitecture.domain.model.technicalInformation

data class TechnicalInformationSpeedtestLinkData(
    val idNum: String?,
    val timeLeft: Long?,
    val link: String?,
)
