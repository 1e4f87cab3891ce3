/*
 * Gson deserializer that parses the JSON as clazz through the context and passes the result to
 * wrap. It yields null when context is missing or parsing gives null.
 */
package com.talnemex.libcommonutils.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class WrapperTypeDeserializer<TWrapper : Any, TParsed : Any>(val clazz: Class<TParsed>, val wrap : (item: TParsed) -> TWrapper) : JsonDeserializer<TWrapper> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TWrapper? {
        return context?.deserialize<TParsed>(json, clazz)?.let {
            wrap.invoke(it)
        }
    }
}
