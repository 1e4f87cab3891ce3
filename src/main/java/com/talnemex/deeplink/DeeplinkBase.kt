/*
 * Routes deeplink URIs to registered page actions. Pages are registered with addPage as
 * slash-separated patterns whose "{name}" sections act as placeholders, optionally with required
 * query arguments. launch turns the URI's authority and path into sections and picks the first
 * registered link whose sections and required arguments match. It then builds a Bundle from the
 * link's fixed args, the placeholder values, the query parameters and any INTENT_EXTRAS bundle,
 * and passes it to that link's action. When no link matches, the default action runs instead.
 */
package com.talnemex.deeplink

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.talnemex.utils.LogTv

open class DeeplinkBase<Router>() {

    companion object {

        //Key of the bundle inside launch extras whose contents are added to the args of the resolved link
        const val INTENT_EXTRAS = "intent_extras"
    }

    /**
     * Runs when no registered link matches, or when launch receives a null URI; if it is unset,
     * such launches do nothing.
     */
    private var defaultAction: ((Router, Bundle) -> Unit)? = null

    private var launchListener: LaunchListener? = null
    /**
     * Kept in registration order, which sets matching priority because launch takes the first
     * match.
     */
    private val links = ArrayList<Link<Router>>()


    fun setDefaultAction(action: (Router, Bundle) -> Unit) = apply {
        defaultAction = action
    }

    fun addPage(
        link: String,
        action: (Router, Bundle) -> Unit,
        vararg requiredArgs: String
    ) = addPage(link, null, action, *requiredArgs)

    fun addPage(
        link: String,
        args: Bundle? = null,
        action: (Router, Bundle) -> Unit,
        vararg requiredArgs: String
    ) = addPage(link, args, action, requiredArgs.map { it to null })

    fun addPage(
        link: String,
        action: (Router, Bundle) -> Unit,
        requiredArgsWithValues: List<Pair<String, String?>>
    ) = addPage(link, null, action, requiredArgsWithValues)

    /**
     * Trailing empty sections are dropped, so "movies/{id}/" registers the same two sections as
     * "movies/{id}". Each pair is a query argument name and a required value, where null means the
     * argument only has to be non-empty. Returns this for chaining.
     */
    fun addPage(
        link: String,
        args: Bundle? = null,
        action: (Router, Bundle) -> Unit,
        requiredArgsWithValues: List<Pair<String, String?>>
    ) = apply {
        val pathSections = link
            .split(Regex("/"))
            .dropLastWhile { it.isEmpty() }

        addLinkInternal(
            pathSections = pathSections.map { createPathSection(it) },
            args = args,
            requiredArgsValues = requiredArgsWithValues,
            action = action
        )
    }

    fun setLaunchListener(listener: LaunchListener) {
        this.launchListener = listener
    }

    private fun isNamedPathSection(sectionText: String) =
        sectionText.startsWith("{") && sectionText.endsWith("}")

    private fun createPathSection(sectionText: String): PathSection {
        // Braces are stripped, so "{id}" becomes a named section called "id" that matches any
        // value in that position.
        return if (isNamedPathSection(sectionText)) {
            PathSection(sectionText.substring(1, sectionText.length - 1), true)
        } else {
            PathSection(sectionText, false)
        }
    }

    private fun addLinkInternal(
        pathSections: List<PathSection>,
        args: Bundle? = null,
        requiredArgsValues: List<Pair<String, String?>>,
        action: (Router, Bundle) -> Unit
    ) {
        links.add(Link(pathSections, args, requiredArgsValues, action))
    }

    fun launch(uri: Uri?, router: Router?) = launch(uri, null, router)

    fun launch(uri: Uri?, extras: Bundle?, router: Router?) {
        LogTv.d(this, "Deeplink: ", uri)
        val uriPathSections = getSectionFromUri(uri)
        val appropriateLink = getAppropriateLink(uri, uriPathSections)
        // The intent extras are added last, so their keys overwrite path, query and page args that
        // share a name.
        val args = if (uri != null && appropriateLink != null) {
            buildArgsForUri(uri, appropriateLink, uriPathSections).apply {
                val intentExtra = extras?.getBundle(INTENT_EXTRAS) ?: Bundle()
                putAll(intentExtra)
            }
        } else {
            Bundle()
        }

        val action = appropriateLink?.action ?: defaultAction

        // The listener is called before the action and only when some action exists, so a launch
        // that matches nothing and has no default action is silent.
        action?.let { deeplinkAction ->
            launchListener?.onLaunch(uri?.toString())
            deeplinkAction.invoke(router as Router, args)
        }
    }


    private fun getSectionFromUri(uri: Uri?): Array<String> {
        val uriString = uri?.let { "${it.authority}${it.path}" } ?: ""
        val path = if (uriString.length > 1 && uriString.startsWith("/")) uriString.substring(1) else uriString
        return if (path.isEmpty()) {
            emptyArray()
        } else {
            path.split(Regex("/"))
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
        }
    }

    private fun getAppropriateLink(uri: Uri?, pathSections: Array<String>): Link<Router>? {
        uri ?: return null
        // All path sections must fit first, and then all required query arguments.
        return links.firstOrNull { link ->
            isValidPath(link, pathSections) && hasAllRequiredArgs(link, uri)
        }
    }

    private fun buildArgsForUri(uri: Uri, link: Link<Router>, pathSections: Array<String>): Bundle {
        val args = link.pageArgs?.let { Bundle(it) } ?: Bundle()

        // Indexes line up because getAppropriateLink only returns links with the same section
        // count as the URI.
        for (i in pathSections.indices) {
            val linkSection = link.pathSections[i]
            if (linkSection.isNamedSection) {
                args.putString(linkSection.text, pathSections[i])
            }
        }

        getQueryParameterNamesCompat(uri).forEach { parseQueryparam(it, uri, args) }

        return args
    }

    /**
     * Reads names straight from the raw encoded query. For "a=1&b&c=3" this yields {a, b, c}.
     * Repeated names collapse into a single set entry.
     */
    private fun getQueryParameterNamesCompat(uri: Uri): Set<String> {
        val query = uri.encodedQuery
        if (query == null || query.isEmpty()) {
            return emptySet()
        } else {
            val names = LinkedHashSet<String>()
            var start = 0
            do {
                val next = query.indexOf('&', start).takeIf { it != -1 } ?: query.length
                var separator = query.indexOf('=', start).takeIf { it != -1 } ?: next

                // For a name without "=" such as "b" in "b&c=3", the next "=" lies beyond the
                // following "&", so the name is cut at the "&".
                if (separator > next) separator = next

                val name = query.substring(start, separator)
                names.add(Uri.decode(name))
                start = next + 1
            } while (start < query.length)

            return names.toSet()
        }
    }

    private fun hasAllRequiredArgs(link: Link<Router>, uri: Uri): Boolean {
        return link.requiredArgsValues.all { (name, requiredValue) ->
            val uriValue = uri.getQueryParameter(name)
            // A link with no required arguments passes this check for any URI.
            if (requiredValue == null) {
                !TextUtils.isEmpty(uriValue)
            } else {
                TextUtils.equals(requiredValue, uriValue)
            }
        }
    }

    private fun isValidPath(link: Link<Router>, pathSections: Array<String>): Boolean {
        if (link.pathSections.size != pathSections.size) {
            return false
        } else {
            for (i in pathSections.indices) {
                if (!link.pathSections[i].isNamedSection && !TextUtils.equals(
                        link.pathSections[i].text,
                        pathSections[i]
                    )
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * "autoplay" is stored as the boolean "force_start", which is true only when its value is
     * "true" ignoring case. If that throws, the value is stored as a string under the original
     * name instead. Every other parameter is stored as its decoded string value.
     */
    private fun parseQueryparam(name: String, uri: Uri, args: Bundle) {
        try {
            if (TextUtils.equals("autoplay", name)) {
                args.putBoolean("force_start", uri.getQueryParameter(name).toBoolean())
                return
            }
        } catch (e: Exception) {
            LogTv.e(this, e)
        }
        args.putString(name, uri.getQueryParameter(name))
    }

    private class PathSection(val text: String, val isNamedSection: Boolean)
    private class Link<Router>(
        val pathSections: List<PathSection>,
        val pageArgs: Bundle?,
        val requiredArgsValues: List<Pair<String, String?>>,
        val action: (Router, Bundle) -> Unit
    )

    /**
     * Listener notified when a deeplink is launched
     */
    interface LaunchListener {

        /**
         * Callback which is called when the link is being launched
         * @param url - full url to be launched
         */
        fun onLaunch(url: String?)
    }
}
