/*
 * Defines the view contract, which receives two nullable device collections, and an empty
 * presenter contract.
 */
package com.talnemex.androidtv.screens.iot.climate

import com.talnemex.features.iot.CollectionWithThings

object ClimateScreen {

    interface Presenter

    interface View {
        fun renderState(things: CollectionWithThings?, discoveredThings: CollectionWithThings?)
    }

}
