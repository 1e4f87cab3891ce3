/*
 * Supplies Retrofit request-body converters that nest an argument inside a single-key JSON object.
 * Retrofit calls requestBodyConverter for each body parameter. A Key annotation yields a
 * JSONWithKeyConverter, and returning null lets later factories handle the parameter. The
 * converter serializes the value with the shared Gson, puts it under the key and sends the result
 * as JSON.
 */
package com.talnemex.libcommonutils.json

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.talnemex.libcommonutils.json.annotations.Key
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Converter
import retrofit2.Retrofit

class CustomJSONConverterFactory(private val gson: Gson): Converter.Factory() {

    // Only parameters annotated with @Key are wrapped into a JSON object under that key
    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        // When several Key annotations are present, the first in annotation order wins.
        return parameterAnnotations.mapNotNull {
            when(it) {
                is Key -> JSONWithKeyConverter<Any>(gson, it.value)
                else -> null
            }
        }.firstOrNull()
    }

    private inner class JSONWithKeyConverter<T>(private val gson: Gson, private val rootKey: String): Converter<T, RequestBody> {
        @Throws(IOException::class)
        override fun convert(value: T): RequestBody {
            val valueElement = gson.toJsonTree(value)
            val jsonObject = JsonObject().also {
                it.add(rootKey, valueElement)
            }

            // For example, key "user" and value {id:1} produce the body {"user":{"id":1}}.
            return RequestBody.create(CONTENT_TYPE, gson.toJson(jsonObject))
        }
    }

    companion object {
        private val CONTENT_TYPE = "application/json".toMediaTypeOrNull()
    }
}
