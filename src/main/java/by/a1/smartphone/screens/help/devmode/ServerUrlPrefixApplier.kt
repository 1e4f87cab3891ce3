/*
 * Builds the server base url for a chosen environment prefix and stores it in the shared ServerUrl
 * preference, returning whatever value the preference then holds. The stored default url, or the
 * fallback when it is blank, is rewritten to a prefixed host and then given a scheme if it lacks
 * one. A blank result clears the preference back to its default instead of storing an empty value.
 */
package by.a1.smartphone.screens.help.devmode

import com.talnemex.libokhttp.ServerUrl

class ServerUrlPrefixApplier(
    private val serverUrlPreference: ServerUrl = ServerUrl.getInstance()
) {

    fun apply(prefix: String, fallbackUrl: String): String {
        val trimmedPrefix = prefix.trim()
        val defaultUrl = serverUrlPreference.default.ifBlank { fallbackUrl }

        // Rewriting needs both a base url and a prefix; otherwise the fallback is used, and any
        // blank result also falls back.
        val modifiedUrl = if (defaultUrl.isNotBlank() && trimmedPrefix.isNotBlank()) {
            adjustUrl(defaultUrl, trimmedPrefix)
        } else {
            fallbackUrl
        }.takeIf { it.isNotBlank() } ?: fallbackUrl

        val normalizedUrl = normalizeUrl(modifiedUrl)
        // Only a blank fallback reaches this branch, so the preference is reset rather than set to
        // an empty string.
        if (normalizedUrl.isBlank()) {
            serverUrlPreference.resetDefault()
        } else {
            serverUrlPreference.value = normalizedUrl
        }
        return serverUrlPreference.value
    }

    // Replaces the first host label of the default url with the prefixed api label.
    private fun adjustUrl(defaultUrl: String, prefix: String): String {
        // Any url not starting with https is treated as http; removePrefix leaves it unchanged if
        // no scheme is present.
        val protocol = if (defaultUrl.startsWith(HTTPS_PROTOCOL)) HTTPS_PROTOCOL else HTTP_PROTOCOL
        val base = defaultUrl.removePrefix(protocol)
        val domain = base.substringAfter('.')

        val host = if (prefix == API_PREFIX) {
            "$prefix.$domain"
        } else {
            "$prefix-$API_PREFIX.$domain"
        }

        return "$protocol$host"
    }

    private fun normalizeUrl(url: String): String {
        if (url.isBlank()) return ""
        if (url.startsWith("http")) return url

        val protocolIndex = url.indexOf("//")
        if (protocolIndex >= 0) {
            return "http:${url.substring(protocolIndex)}"
        }

        return "$HTTP_PROTOCOL$url"
    }

    companion object {
        private const val API_PREFIX = "api"
        private const val HTTP_PROTOCOL = "http://"
        private const val HTTPS_PROTOCOL = "https://"
    }
}
