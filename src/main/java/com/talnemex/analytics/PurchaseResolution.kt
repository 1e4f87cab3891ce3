/*
 * Purchased video quality levels whose toString gives the label, e.g. HD_4K renders as "4k".
 */
package com.talnemex.analytics

import java.io.Serializable

enum class PurchaseResolution(val value: String) : Serializable {
    LOW("low"),
    SD("sd"),
    HD("hd"),
    FULL_HD("full hd"),
    ULTRA_HD("ultra hd"),
    HD_4K("4k");

    override fun toString(): String {
        return value
    }
}
