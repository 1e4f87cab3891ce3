/*
 * Pairs a status string with an id string, both required.
 */
package by.a1.common.cleanarchitecture.domain.model.technicalInformation

data class TechnicalInformationStatus(
    val status: String,
    val idNum: String,
)
