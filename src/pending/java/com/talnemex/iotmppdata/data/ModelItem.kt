/*
 * Describes a device model element, a sensor or an actuator, with optional units, icon and
 * measurement metadata read from the "meta" key. The nested Type enum turns its constants to and
 * from JSON strings through the shared IotJson settings. Discrete metadata lets a value map to its
 * own icon, and the companion builds a default scenario action from getDefaultValue.
 */
package com.talnemex.iotmppdata.data

import com.talnemex.iotmppdata.ISerializable
import com.talnemex.iotmppdata.IotApi
import com.talnemex.iotmppdata.IotJson
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.serializer

@Serializable
data class ModelItem(
    val id: String,
    val type: Type,
    val units: String? = null,
    val icon: ImageItem? = null,
    @SerialName("meta")
    val measureData: MeasureData? = null,
) : ISerializable {
    @Serializable
    enum class Type : ISerializable {
        @SerialName("sensor")
        SENSOR,
        @SerialName("actuator")
        ACTUATOR;

        // Serial name declared on this constant
        @Throws(NoSuchFieldException::class)
        fun getKey(): String {
            // Reads the constant's field by reflection; the !! throws if the annotation is absent,
            // so SENSOR gives "sensor".
            return Type::class.java.getField(name).getAnnotation(SerialName::class.java)!!.value
        }

        fun toJson(): String {
            val json = IotJson.json
            // The result is a JSON string literal including quotes, which is the form fromJson
            // expects back.
            return json.encodeToString(json.serializersModule.serializer<Type>(), this)
        }

        companion object {
            fun fromJson(json: String): Type {
                val format = IotJson.json
                return format.decodeFromString(format.serializersModule.serializer<Type>(), json)
            }
        }
    }

    companion object {
        /**
         * Pairs the thing id and this model's id with the value getDefaultValue picks.
         */
        fun createDefaultAction(thingId: String, modelItem: ModelItem): ScenarioCase.ActionItem {
            return ScenarioCase.ActionItem(thingId, modelItem.id, modelItem.getDefaultValue())
        }
    }

    fun findDiscreteValueMeta(value: IotValue): MeasureData.ValueMeta? {
        return (measureData as? MeasureData.DiscreteArray)?.findValue(value)
    }

    fun getIconUrlForValue(value: IotValue): String? {
        // The icon of the matching discrete value wins; the model's own icon is used when the
        // metadata isn't discrete, nothing matches, or the match has no iconId.
        return (measureData as? MeasureData.DiscreteArray)?.findValue(value)?.iconId?.let {
            IotApi.User.getAssetIconUrl(
                it
            )
        } ?: icon?.url
    }
}
