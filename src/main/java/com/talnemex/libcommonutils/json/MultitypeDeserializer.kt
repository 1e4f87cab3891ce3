/*
 * Deserializes polymorphic JSON by reading a discriminator string from the object and dispatching
 * to the parser registered for that value. The Builder fills a map during the build lambda, and
 * build passes that map to the deserializer. Each parser calls back into Gson's context to
 * deserialize the whole object as its registered type.
 */
package com.talnemex.libcommonutils.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MultitypeDeserializer<T> private constructor(
        val distinctByField: String,
        val parsingMap: Map<String, (JsonDeserializationContext, JsonElement) -> T>
) : JsonDeserializer<T> {

    // The parser is chosen by the string value of distinctByField in the JSON object
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): T? {
        // Yields null instead of a value when context or json is null, the element is not an
        // object, the field is absent, or no parser matches.
        return context?.let {json?.let {
            json.takeIf { it.isJsonObject }
                    ?.asJsonObject
                    ?.getAsJsonPrimitive(distinctByField)
                    ?.asString
                    ?.let { parsingMap[it] }
                    ?.invoke(context, json)
        }}
    }

    class Builder<T : Any> internal constructor() {
        internal val map = HashMap<String, (JsonDeserializationContext, JsonElement) -> T>()

        inline fun <reified R : T> parseAs(whenFieldIs: String) {
            registerInternal<R>(whenFieldIs, R::class.java)
        }

        inline fun <reified R : T, reified S : T> parseAs(whenFieldIs: String, noinline block: (R) -> S) {
            registerInternal<R, S>(whenFieldIs, R::class.java, block)
        }

        fun <R : T> registerInternal(whenFieldIs: String, type: Type) {
            // Registering the same whenFieldIs twice replaces the earlier parser.
            map[whenFieldIs] = { context, json ->
                context.deserialize<R>(json, type)
            }
        }

        fun <R : T, S : T> registerInternal(whenFieldIs: String, type: Type, block: (R) -> S) {
            // Parses as R first, then block converts it into the stored result S.
            map[whenFieldIs] = { context, json ->
                block.invoke(context.deserialize(json, type))
            }
        }
    }

    companion object {
        fun <T : Any> build(distinctByField: String, builder: Builder<T>.() -> Unit) = Builder<T>().also(builder).let {
            MultitypeDeserializer(distinctByField, it.map)
        }
    }
}
