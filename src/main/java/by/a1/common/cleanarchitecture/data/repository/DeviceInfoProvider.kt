/*
 * Supplies device facts, and DeviceRepository reads deviceId from it during registration.
 */
package by.a1.common.cleanarchitecture.data.repository

interface DeviceInfoProvider {
    val deviceId: String
    val isTablet: Boolean
    val osVersion: String
}
