/*
 * Maps the remote-control profile keys F1 to F3 to the codes f1 to f3 and passes key presses to a
 * UI hook. Both lookups first normalise the event, so on DVB devices some unknown key releases
 * count as these F keys.
 */
package com.talnemex.leanback.utils

import android.util.SparseArray
import android.view.KeyEvent
import com.talnemex.libmediaplayercommon.base.player.DvbManager

object RcuInteractor {

    private val userSwitchKeysMap = SparseArray<String>()

    init {
        userSwitchKeysMap.apply {
            put(KeyEvent.KEYCODE_F1, "f1")
            put(KeyEvent.KEYCODE_F2, "f2")
            put(KeyEvent.KEYCODE_F3, "f3")
        }
    }
    /**
     * Does nothing until it is assigned, and receives the key's index in the map.
     */
    @JvmStatic
    var blinkingFunction: (Int) -> Unit = {}

    fun getProfileSwitchCode(event: KeyEvent): String? = userSwitchKeysMap.get(getProfileSwitchKeyCodeInternal(event))

    fun blink(event: KeyEvent) {
        val code = getProfileSwitchKeyCodeInternal(event)

        // SparseArray keeps its keys sorted, so F1, F2 and F3 give 0, 1 and 2. Any other key gives
        // a negative index, which is still passed on.
        val index = userSwitchKeysMap.indexOfKey(code)
        blinkingFunction(index)
    }

    // On DVB devices, unknown keys released with scan codes 244-246 are treated as F1-F3
    private fun getProfileSwitchKeyCodeInternal(event: KeyEvent): Int {
        var code = event.keyCode
        val dvbManager = DvbManager.getInstance()
        if (dvbManager.isAvailable && event.keyCode == KeyEvent.KEYCODE_UNKNOWN && event.action == KeyEvent.ACTION_UP) {
            when (event.scanCode) {
                244 -> code = KeyEvent.KEYCODE_F1
                245 -> code = KeyEvent.KEYCODE_F2
                246 -> code = KeyEvent.KEYCODE_F3
            }
        }
        return code
    }
}
