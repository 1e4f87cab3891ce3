package by.a1.androidTv.newscreens.helper.manager.digitmanager

/**
 * Declares no members, so a holder of this type can call nothing.
 */
interface IChannelNumberUiManager {
}
