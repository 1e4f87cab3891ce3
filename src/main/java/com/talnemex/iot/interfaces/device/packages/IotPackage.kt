/*
 * Common type for packages parsed from a device, each tagged by a type string.
 */
package com.talnemex.iot.interfaces.device.packages

interface IotPackage {
    val type: String
}
