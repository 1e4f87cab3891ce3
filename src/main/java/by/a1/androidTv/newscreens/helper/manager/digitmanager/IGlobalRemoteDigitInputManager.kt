/*
 * Marker interface with no members, implemented by the remote digit input manager.
 */
package by.a1.androidTv.newscreens.helper.manager.digitmanager

interface IGlobalRemoteDigitInputManager {
}
