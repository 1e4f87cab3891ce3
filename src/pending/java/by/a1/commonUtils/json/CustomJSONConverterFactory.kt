/*
 * Retrofit converter factory for request body parameters annotated with Key. It serializes each
 * such parameter to JSON and nests it under the annotation's value.
 */
package by.a1.commonUtils.json

import by.a1.commonUtils.json.annotations.Key
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter
import retrofit2.Retrofit

class CustomJSONConverterFactory(
    private val gson: Gson
) : Converter.Factory() {

    companion object {
        private val CONTENT_TYPE: MediaType? = "application/json".toMediaTypeOrNull()
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // Only the first Key annotation on the parameter is used. Returning null lets Retrofit try
        // the next converter factory.
        parameterAnnotations.forEach { annotation ->
            if (annotation is Key) {
                return JSONWithKeyConverter<Any>(gson, annotation.value)
            }
        }

        return null
    }

    /** Wraps the serialized value in a JSON object under [rootKey]. */
    private inner class JSONWithKeyConverter<T : Any>(
        private val gson: Gson,
        private val rootKey: String
    ) : Converter<T, RequestBody> {
        /**
         * For rootKey "user" and a value that serializes to {"name":"x"}, the body sent is
         * {"user":{"name":"x"}} with content type application/json.
         */
        override fun convert(value: T): RequestBody {
            val element = gson.toJsonTree(value)
            val container = JsonObject()
            container.add(rootKey, element)
            return gson.toJson(container).toRequestBody(CONTENT_TYPE)
        }
    }
}
