/*
 * Merges two device streams, owned and discovered, and renders them to the view while it is
 * attached. Each source maps an IotManager stream into a CollectionWithThings with a fixed key and
 * a localized title, then converts it to a Flow. combine waits until both flows have emitted once,
 * then re-renders the pair on every later emission from either one.
 */
package com.talnemex.androidtv.screens.iot.climate

import com.talnemex.features.iot.CollectionWithThings
import com.talnemex.features.iot.IotManager
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpPresenter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine

class ClimateScreenPresenter : MvpPresenter<ClimateScreen.View>(), ClimateScreen.Presenter {

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached {
            combine(
                getMyThingsCollection(),
                getDiscoveredThingsCollection()
            ) { things, discoveredThings -> things to discoveredThings }
                .collect { data ->
                    // Empty collections are passed to the view as null
                    withView {
                        renderState(
                            data.first.takeIf { it.items.isNotEmpty() },
                            data.second.takeIf { it.items.isNotEmpty() }
                        )
                    }
                }
        }
    }

    internal fun getMyThingsCollection(): Flow<CollectionWithThings> {
        // Each emitted list of owned things is wrapped under the key "my devices" with the
        // iot_things title.
        return IotManager.observeMyThings().map {
            CollectionWithThings(
                "my devices",
                resources.getString(R.string.iot_things),
                it
            )
        }.toFlow()
    }

    internal fun getDiscoveredThingsCollection(): Flow<CollectionWithThings> {
        // Each emitted list of discovered things is wrapped under the key "discovered devices"
        // with the iot_discovered_devices title.
        return IotManager.observeDiscoveredThings().map {
            CollectionWithThings(
                "discovered devices",
                resources.getString(R.string.iot_discovered_devices),
                it
            )
        }.toFlow()
    }

}
