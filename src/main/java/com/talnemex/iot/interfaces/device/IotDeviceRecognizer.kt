/*
 * Callback pair a recognizer calls on a failed or successful device match.
 */
package com.talnemex.iot.interfaces.device

interface IotDeviceRecognizer {
    var onError: () -> Unit
    var onRecognized: (IotDevice) -> Unit
}
