/*
 * A serializable automation scenario that holds one or more cases, each pairing a trigger with a
 * list of actions, along with a state, a runtime and a revision number. Most derived properties
 * read only the first case (its actions, top-level conditions and schedule), while thing items and
 * icons are gathered from every case. createLocal builds a scenario with a random UUID and the
 * revision sentinel -1. nextScenarioIndex scans the names currently observed through IotApi to
 * suggest the next numeric suffix.
 */
package com.talnemex.iotmppdata.data

import com.talnemex.iotmppdata.IotApi
import com.talnemex.iotmppdata.Utils
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Scenario(
    val id: String,
    val name: String? = null,
    val state: State,
    val runtime: Runtime = Runtime.CLIENT,
    val cases: List<ScenarioCase>,
    @SerialName("revision_number") val revision: Long
) {
    val actions: List<ScenarioCase.ActionItem>
        get() = cases.firstOrNull()?.actions ?: emptyList()

    /**
     * Only direct Condition children of the first case's trigger are returned, and nested
     * operators are skipped. For example, AND(c1, OR(c2)) yields [c1].
     */
    val firstLevelConditions: List<Trigger.Condition>
        get() = when (val trigger = cases.firstOrNull()?.trigger) {
            null -> emptyList()
            is Trigger.Condition -> listOf(trigger)
            is Trigger.AndOperator -> trigger.items.filterIsInstance<Trigger.Condition>()
            is Trigger.OrOperator -> trigger.items.filterIsInstance<Trigger.Condition>()
            else -> emptyList()
        }

    /**
     * A schedule is looked for under an AND operator but not under an OR operator, and the first
     * Schedule child wins.
     */
    val firstLevelSchedule: Trigger.Schedule?
        get() = when (val trigger = cases.firstOrNull()?.trigger) {
            null -> null
            is Trigger.Schedule -> trigger
            is Trigger.AndOperator -> trigger.items.filterIsInstance<Trigger.Schedule>().firstOrNull()
            else -> null
        }

    /**
     * DELETED maps to itself, which matches inversed().
     */
    val toggleState: State
        get() = when (state) {
            State.ENABLED -> State.DISABLED
            State.DISABLED -> State.ENABLED
            else -> state
        }

    /**
     * The first element of each pair is taken as the thing id, so pairs that share an id collapse
     * into one entry.
     */
    val uniqueThingIds: Set<String>
        get() = uniqueThingItems.map { it.first }.toSet()

    val uniqueThingItems: Set<Pair<String, String>>
        get() = cases.flatMap { it.getUniqueThingItems() }.toSet()

    val isDeleted: Boolean
        get() = state == State.DELETED

    val isEnabled: Boolean
        get() = state == State.ENABLED

    val isGroup: Boolean
        get() = cases.size > 1

    /**
     * This is true when the revision equals the -1 sentinel that createLocal assigns.
     */
    val isLocalOnly: Boolean
        get() = revision == UNDEFINED_REVISION

    val isSingle: Boolean
        get() = cases.size == 1

    /**
     * The list is built on first read and then cached for the life of this instance.
     */
    val actionsIcons: List<String> by lazy {
        cases.flatMap { sc -> sc.actions.mapNotNull { it.iconUrl } }
    }

    val conditionsIcons: List<String> by lazy {
        cases.flatMap { sc -> sc.trigger.conditions.mapNotNull { it.iconUrl } }
    }

    /**
     * This returns a new list of cases, not a Scenario. An empty cases list gives an empty result.
     */
    fun transformFirstCase(function: (ScenarioCase) -> ScenarioCase) =
        cases.mapIndexed { i: Int, scenarioCase ->
            if (i == 0) function(scenarioCase)
            else scenarioCase
        }

    @Suppress("EnumEntryName")
    @Serializable
    enum class State {
        @SerialName("enabled")
        ENABLED,

        @SerialName("disabled")
        DISABLED,

        @SerialName("deleted")
        DELETED;

        val key: String
            get() {
                // The @SerialName value is read by reflection, so ENABLED gives "enabled". The !!
                // throws if an entry lacks the annotation.
                val field = State::class.java.getField(name)
                val serialName = field.getAnnotation(SerialName::class.java)!!
                return serialName.value
            }

        fun inversed(): State {
            return when (this) {
                ENABLED -> DISABLED
                DISABLED -> ENABLED
                DELETED -> DELETED
            }
        }
    }

    @Suppress("EnumEntryName")
    @Serializable
    enum class Runtime {
        @SerialName("server")
        SERVER,

        @SerialName("client")
        CLIENT;

        val key: String
            get() {
                val field = Runtime::class.java.getField(name)
                val serialName = field.getAnnotation(SerialName::class.java)!!
                return serialName.value
            }
    }

    companion object {
        private const val UNDEFINED_REVISION = -1L

        fun createLocal(
            name: String?,
            runtime: Runtime? = Runtime.CLIENT,
            cases: List<ScenarioCase> = listOf(
                ScenarioCase(
                    trigger = Trigger.empty,
                    actions = emptyList()
                )
            )
        ): Scenario {
            // A null runtime falls back to CLIENT. The default cases list holds one case with an
            // empty trigger and no actions.
            val id = UUID.randomUUID().toString()
            return Scenario(
                id = id,
                name = name,
                state = State.ENABLED,
                runtime = runtime ?: Runtime.CLIENT,
                cases = cases,
                revision = UNDEFINED_REVISION
            )
        }

        fun nextScenarioIndex(): Int {
            val allScenarioNames = IotApi.Scenarios.observeScenarios().value.map { it.name }
            // If the pattern's first group yields 3 and 7 for two names, the fold keeps 7 and
            // returns 8. Null or unmatched names count as 0, so with no matches the result is 1.
            return allScenarioNames.fold(0) { indexAccumulator, name ->
                val currentIndex = name
                    ?.let { Utils.templateForNumberAtTheEnd.find(it)?.groups?.get(1)?.value?.toIntOrNull() }
                    ?: 0
                if (indexAccumulator < currentIndex) currentIndex else indexAccumulator
            } + 1
        }
    }
}
