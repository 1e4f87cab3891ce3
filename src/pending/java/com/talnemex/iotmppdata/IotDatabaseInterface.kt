/*
 * Suspending storage contract for things, rooms, widgets, assets, scenarios, models and screens.
 * Each group has a getter and a save method, and things, widgets, scenarios and screens can also
 * be cleared as a whole.
 */
package com.talnemex.iotmppdata

import com.talnemex.iotmppdata.data.AssetItem
import com.talnemex.iotmppdata.data.RoomItem
import com.talnemex.iotmppdata.data.Scenario
import com.talnemex.iotmppdata.data.Screen
import com.talnemex.iotmppdata.data.Thing
import com.talnemex.iotmppdata.data.ThingModel
import com.talnemex.iotmppdata.data.Widget

interface IotDatabaseInterface {
    suspend fun getThings(): List<Thing>

    /**
     * Takes any number of things in one call.
     */
    suspend fun saveThing(vararg devices: Thing)

    suspend fun clearThings()

    suspend fun getRooms(): List<RoomItem>

    suspend fun addRoom(name: String)

    suspend fun saveRooms(rooms: List<RoomItem>)

    /**
     * Widgets are read and saved per thing id, while clearWidgets takes no id and so applies to
     * all of them.
     */
    suspend fun getWidgets(thingId: String): List<Widget>

    suspend fun saveWidgets(thingId: String, widgets: List<Widget>)

    suspend fun clearWidgets()

    suspend fun getAssets(): List<AssetItem>
    suspend fun saveAssets(assets: List<AssetItem>)

    suspend fun getScenarios(): List<Scenario>

    suspend fun saveScenario(vararg devices: Scenario)

    /**
     * Stores the given scenario under the given id in place of the one already there.
     */
    suspend fun replaceScenario(id: String, scenario: Scenario)

    suspend fun deleteScenario(ids: List<String>)

    suspend fun clearScenarios()

    suspend fun getModels(): List<ThingModel>

    suspend fun saveModels(models: List<ThingModel>)

    suspend fun getScreens(): List<Screen>

    suspend fun saveScreens(screens: List<Screen>)

    suspend fun clearScreens()
}
