package com.talnemex.utils.log

/**
 * The app's environment details that [com.talnemex.utils.LogTv] writes into its device report.
 */
interface IEnvironmentInfoProvider {
    val systemId: String?
    val deviceInfo: String?
    val fullVersionName: String?
    val extraInfo: String?
    val deviceBrand: String?
    val deviceId: String?
    val appName: String?
}
