/*
 * Type names that tag device packages; IotPackageHelper picks a class by each string.
 */
package com.talnemex.iot.interfaces.device.packages

enum class IotPackageType(val typename: String) {
    HELLO("hello"),
    DATA("data"),
    INFO("info")
}
