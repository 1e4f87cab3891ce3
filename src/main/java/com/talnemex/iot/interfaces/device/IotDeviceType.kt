package com.talnemex.iot.interfaces.device

enum class IotDeviceType {
    DEFAULT
}
