package com.talnemex.iot.interfaces.device.packages

/**
 * A package that tells what a device is (hello and simple info packages).
 */
interface IotDeviceInfoPackage : IotPackage
