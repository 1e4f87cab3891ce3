/*
 * Carries a snapshot of account, device, player and network diagnostics as one immutable value.
 * empty() builds a placeholder with blank strings, zero numbers, false flags and WI_FI as the
 * connection type.
 */
package by.a1.common.cleanarchitecture.domain.model.technicalInformation

data class TechnicalInformation(
    val login: String,
    val msisdn: String,
    val appVersion: String,
    val connectionType: TechnicalInformationConnectionType,
    val device: String,
    val deviceId: String,
    val osVersion: String,
    val isRooted: Boolean,
    val playerType: String,
    val playerVersion: String,
    val ipAddress: String,
    val deviceTimeUnix: Long,
    val netDownloadSpeed: Double,
    val netPing: Long,
    val netJitter: Long,
    val entryTimeUnix: Long,
    val has4k: Boolean,
) {
    companion object {
        /**
         * The arguments are positional, so they must follow the constructor order, and reordering
         * the properties would swap same-typed strings or longs without an error.
         */
        fun empty() =
            TechnicalInformation(
                "",
                "",
                "",
                TechnicalInformationConnectionType.WI_FI,
                "",
                "",
                "",
                false,
                "",
                "",
                "",
                0L,
                0.0,
                0L,
                0L,
                0L,
                false,
            )
    }
}
