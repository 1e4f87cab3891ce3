package com.talnemex.iotmppdata

/**
 * Marks the iot data classes and enums that are written to and read from the hub's JSON.
 */
interface ISerializable
