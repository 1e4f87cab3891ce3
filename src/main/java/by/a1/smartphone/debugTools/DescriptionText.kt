/*
 * Mutable holder tying a text and a colour to a PlayerQOS.ID.
 */
package by.a1.smartphone.debugTools

import by.a1.common.player.qos.PlayerQOS

internal data class DescriptionText(var mText: String, var mId: PlayerQOS.ID, var mColor: Int = 0) {
}
