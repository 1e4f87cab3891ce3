package com.talnemex.iot.interfaces.device

/**
 * An item (sensor or control) that a device reports.
 */
interface IotItem
