package by.a1.common.cleanarchitecture.domain.model.technicalInformation

/** The connection kind reported with the technical information. */
enum class TechnicalInformationConnectionType(val value: String) {
    WI_FI("wifi"),
    MOBILE("mobile"),
    ETHERNET("ethernet"),
    UNKNOWN("unknown"),
}
