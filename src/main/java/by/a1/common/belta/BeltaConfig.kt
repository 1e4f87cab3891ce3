/*
 * Flags the VIDEOBEL build by its app name, which is read once on first access, and caps
 * subcollection items.
 */
package by.a1.common.belta

import by.a1.common.R

import com.talnemex.libapplication.ApplicationBase

object BeltaConfig {
    val isBelta = ApplicationBase.instance.resources.getString(R.string.app_name) == "VIDEOBEL"
    const val BELTA_VOD_ITEM_SUBCOLLECTIONS_MAX_ITEMS_COUNT = 12
}
