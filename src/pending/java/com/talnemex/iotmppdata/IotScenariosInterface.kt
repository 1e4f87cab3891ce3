/*
 * Scenario manager contract: add, update or delete scenarios by id, each call reporting success as
 * a Boolean, and observe the current list as a StateFlow.
 */
package com.talnemex.iotmppdata

import com.talnemex.iotmppdata.data.Scenario
import com.talnemex.iotmppdata.data.ScenarioCase
import kotlinx.coroutines.flow.StateFlow

interface IotScenariosInterface {
    suspend fun clear()

    suspend fun addOrUpdateScenario(
        id: String,
        name: String,
        state: Scenario.State,
        runtime: Scenario.Runtime,
        cases: List<ScenarioCase>
    ): Boolean

    suspend fun deleteScenario(id: String): Boolean

    fun getScenarios(): StateFlow<List<Scenario>>
}
