package com.talnemex.libcommonutils.json.annotations

/**
 * Marks a request body parameter that CustomJSONConverterFactory wraps into a JSON object under [value].
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Key(val value: String)
