/*
 * Turns strings into UriTemplate objects and copies templates, returning null and logging instead
 * of throwing when parsing fails.
 */
@file:JvmName("HeartbeatServiceBaseKt")

package by.a1.common.heartbeat

import com.damnhandy.uri.template.MalformedUriTemplateException
import com.damnhandy.uri.template.UriTemplate
import com.talnemex.utils.Log
import java.util.regex.PatternSyntaxException

fun String.buildUriTemplate(queryParams: List<String> = emptyList()): UriTemplate? {
    try {
        val templateBuilder = UriTemplate.b(this)

        if (queryParams.isNotEmpty()) {
            // The variable style depends on whether the template already has a query part
            val hasQueryPrefix = contains("?")
            // Passes every query parameter name to d when the string contains "?", and to f
            // otherwise.
            if (hasQueryPrefix) {
                templateBuilder.d(*queryParams.toTypedArray())
            } else {
                templateBuilder.f(*queryParams.toTypedArray())
            }
        }

        // Malformed templates and invalid patterns both end in null; only the pattern error also
        // logs the raw URL.
        return templateBuilder.b()
    } catch (e: MalformedUriTemplateException) {
        Log.errorWithTagThrowable(this, e)
    } catch (e: PatternSyntaxException) {
        Log.debugWithTag(this, "URL: $this")
        Log.errorWithTagThrowable(this, e)
    }

    return null
}

fun UriTemplate.copyUriTemplate(): UriTemplate? {
    return try {
        UriTemplate.l(this).b()
    } catch (e: MalformedUriTemplateException) {
        Log.error(this, e)
        null
    }
}

/**
 * A blank string returns null without any log, unlike a malformed one; no query parameters are
 * added.
 */
fun String.parseUriTemplateOrNull(): UriTemplate? {
    if (isBlank()) {
        return null
    }
    return buildUriTemplate()
}
