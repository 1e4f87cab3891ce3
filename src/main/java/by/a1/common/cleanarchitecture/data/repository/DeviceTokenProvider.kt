/*
 * Exposes a device token as a nullable String that implementers supply.
 */
package by.a1.common.cleanarchitecture.data.repository

interface DeviceTokenProvider {
    val token: String?
}
