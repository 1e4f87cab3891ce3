/*
 * Describes a widget as serializable data: its id and required thing id, an optional title,
 * subtitle, icon and layout, and lists of elements and actions, each tied to an item by its
 * required item_id. Elements are positioned by a Placement and actions carry an ActionType. JSON
 * names come from @SerialName, except ActionType, which uses ActionTypeSerializer and its own key.
 */
package com.talnemex.iotmppdata.data

import com.talnemex.iotmppdata.ActionTypeSerializer
import com.talnemex.iotmppdata.ISerializable
import com.talnemex.kotlin.extensions.enums.WithKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Widget(
    val id: String,
    val title: String? = null,
    val subtitle: String? = null,
    val icon: ImageItem? = null,
    val layout: Layout? = null,
    @SerialName("thing_id")
    val thingId: String,
    val elements: List<Element>,
    val actions: List<Action>
) : ISerializable {

    /**
     * Only placement and itemId are required; title and accentColor default to null when absent.
     */
    @Serializable
    data class Element(
        val placement: Placement,
        val title: String? = null,
        @SerialName("accent_color")
        val accentColor: String? = null,
        @SerialName("item_id")
        val itemId: String
    ): ISerializable

    /**
     * Only type and itemId are required; title defaults to null.
     */
    @Serializable
    data class Action(
        val type: ActionType,
        val title: String? = null,
        @SerialName("item_id")
        val itemId: String
    ): ISerializable

    @Serializable
    enum class Placement: ISerializable {
        @SerialName("big_number")
        BIG_NUMBER,
        @SerialName("switch")
        SWITCH,
        @SerialName("small_number")
        SMALL_NUMBER,
        @SerialName("chart_values")
        CHART_VALUES,
        @SerialName("events")
        EVENTS,
        @SerialName("last_key")
        LAST_KEY;

        // Serial name of this constant, read from its @SerialName annotation
        val key: String
            get() {
                // Each enum constant is a public static field named after the constant, so
                // getField("BIG_NUMBER") finds that constant's field; the !! throws if no
                // SerialName is read from it.
                val field = Placement::class.java.getField(name)
                val annotation = field.getAnnotation(SerialName::class.java)
                return annotation!!.value
            }
    }

    @Serializable
    enum class Layout: ISerializable {
        @SerialName("square_linechart")
        LINECHART,
        @SerialName("square_barchart")
        BARCHART,
        @SerialName("square_event")
        EVENT,
        @SerialName("square_switch")
        SWITCH,
        @SerialName("keypad_4")
        KEYPAD4;

        // Serial name of this constant, read from its @SerialName annotation
        val key: String
            get() {
                // Same lookup as Placement.key, so KEYPAD4 yields "keypad_4".
                val field = Layout::class.java.getField(name)
                val annotation = field.getAnnotation(SerialName::class.java)
                return annotation!!.value
            }
    }

    @Serializable(ActionTypeSerializer::class)
    enum class ActionType(override val key: String = "") : ISerializable, WithKey {
        ONOFF("on_off"),
        COLOR("color"),
        SETUP("setup"),
        UNKNOWN("undefined")
    }

}
