/*
 * Groups the download speed, ping and jitter figures; empty() gives all zeros for when none are
 * known.
 */
package by.a1.androidTv.newscreens.personalaccount.technicalinformation.data

data class TechnicalInformationSpeedInfo(
    val downloadSpeed: Double,
    val ping: Long,
    val jitter: Long,
) {
    companion object {
        fun empty() = TechnicalInformationSpeedInfo(0.0, 0L, 0L)
    }
}
