/*
 * Produces the ad URL by filling a text template with the query values and parsing the result. A
 * blank template, an unparsable result or any exception yields null.
 */
package com.talnemex.advertisement

import android.net.Uri
import com.talnemex.utils.LogTv
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.util.HashMap

class TemplateAdVastUrlProvider internal constructor(
    placement: String,
    private val template: String,
    disableVPAID: Boolean
) : AdVastUrlProvider(placement, disableVPAID) {

    override fun buildUrl(query: HashMap<String, String>): HttpUrl? =
        if (template.isBlank()) null
        else try {
            var url = template
            // Substitute each {key} placeholder with the URL-encoded value
            for ((key, value) in query) {
                // For example, "{placement}" with the value "pre roll" becomes "pre%20roll";
                // placeholders with no matching key stay as written.
                url = url.replace("{$key}", Uri.encode(value))
            }
            // Returns null instead of throwing when the filled text is not a valid http or https
            // URL.
            url.toHttpUrlOrNull()
        } catch (e: Throwable) {
            LogTv.e(this, e)
            null
        }
}
