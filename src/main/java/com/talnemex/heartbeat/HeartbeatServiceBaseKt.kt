/*
 * Builds URI templates from strings, logging parse errors and returning null instead of throwing,
 * so callers must handle a missing template.
 */
@file:JvmName("HeartbeatServiceBaseKt")

package com.talnemex.heartbeat

import com.damnhandy.uri.template.MalformedUriTemplateException
import com.damnhandy.uri.template.UriTemplate
import com.talnemex.utils.Log
import java.util.regex.PatternSyntaxException

fun createTemplate(templateString: String): UriTemplate? = templateString.takeIf { it.isNotBlank() }?.let { buildFromTemplate(it) }

fun copyTemplate(template: UriTemplate): UriTemplate? =
    try {
        UriTemplate.fromTemplate(template).build()
    } catch (e: MalformedUriTemplateException) {
        Log.e(template, e)
        null
    }

fun buildFromTemplate(templateString: String, queryParams: List<String> = emptyList()): UriTemplate? =
    try {
        UriTemplate.buildFromTemplate(templateString).let {
            if (queryParams.isNotEmpty()) {
                // Extra names are appended as RFC 6570 variables: as a continuation {&...} when
                // the string already has a query, otherwise as a new query {?...}. For [v, action]
                // that gives {&v,action} or {?v,action}.
                if (templateString.contains("?")) {
                    it.continuation(*queryParams.toTypedArray())
                } else {
                    it.query(*queryParams.toTypedArray())
                }
            } else it
        }.build()
    } catch (expected: MalformedUriTemplateException) {
        Log.e(templateString, expected)
        null
    } catch (expected: PatternSyntaxException) {
        Log.d(templateString, "URL: $templateString")
        Log.e(templateString, expected)
        null
    }
