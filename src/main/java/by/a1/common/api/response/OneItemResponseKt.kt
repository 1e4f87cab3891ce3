/*
 * Parses JSON into OneItemResponse<T> with the shared GSON instance and returns null for null,
 * blank or unparsable input.
 */
@file:JvmName("OneItemResponseKt")

package by.a1.common.api.response

import by.a1.common.api.json.GSON

import com.google.gson.reflect.TypeToken

/**
 * разбираем JSON в OneItemResponse, при ошибке разбора возвращаем null
 */
inline fun <reified T> parseOneItemResponse(jsonString: String?): OneItemResponse<T>? {
    if (jsonString.isNullOrBlank()) return null
    return try {
        // The anonymous TypeToken subclass keeps the reified T, so Gson gets the full generic
        // type.
        val typeToken = object : TypeToken<OneItemResponse<T>>() {}
        GSON.fromJson(jsonString, typeToken.type)
    } catch (t: Throwable) {
        null
    }
}
