/*
 * Request body that Gson serializes to report device, network and player diagnostics for a login
 * and msisdn. It includes the measured download speed, ping and jitter and two Unix timestamps.
 */
package by.a1.common.cleanarchitecture.data.model.technicalinformation

import com.google.gson.annotations.SerializedName

/**
 * Every property is non-null and has no default, so the caller must supply each value. has4k is
 * sent under the key support_uhd.
 */
data class TechnicalInformationPostData(
    @SerializedName("login")
    val login: String,
    @SerializedName("msisdn")
    val msisdn: String,
    @SerializedName("app_version")
    val appVersion: String,
    @SerializedName("connection_type")
    val connectionType: String,
    @SerializedName("device")
    val device: String,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("os_version")
    val osVersion: String,
    @SerializedName("is_rooted")
    val isRooted: Boolean,
    @SerializedName("player_type")
    val playerType: String,
    @SerializedName("player_ver")
    val playerVersion: String,
    @SerializedName("ip_addr")
    val ipAddress: String,
    @SerializedName("device_time_unix")
    val deviceTimeUnix: Long,
    @SerializedName("net_dl_speed")
    val netDownloadSpeed: Double,
    @SerializedName("net_ping")
    val netPing: Long,
    @SerializedName("net_jitter")
    val netJitter: Long,
    @SerializedName("entry_time_unix")
    val entryTimeUnix: Long,
    @SerializedName("support_uhd")
    val has4k: Boolean
)
