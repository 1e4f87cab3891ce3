/*
 * Lists VAST and app-specific ad errors as ErrorDetails, each with a numeric code and description.
 * Tracking URLs have their [ERRORCODE] placeholder replaced with the entry's code and go to one
 * Sender shared by every entry. Until setSender is given a non-null Sender, tracking calls send
 * nothing. URLs that do not start with "http" are reported through ErrorLog.assertTrue and are not
 * sent.
 */
package ru.valvonex.adv

import ru.valvonex.logging.ErrorLog
import ru.valvonex.models.adv.Adv
import ru.valvonex.models.adv.ErrorDetails

@Suppress("EnumEntryName")
enum class VastError(private val errorCode: Int, private val desc: String) : ErrorDetails {

    E_100(100, "XML parsing error"),
    E_101(101, "VAST schema validation error"),
    E_102(102, "VAST version of response not supported"),

    E_200(200, "Trafficking error. Media player received an Ad type that it was not expecting and/or cannot play"),
    E_201(201, "Media player expecting different linearity"),
    E_202(202, "Media player expecting different duration."),
    E_203(203, "Media player expecting different size."),
    E_206(206, "Max adv count in block limit reached"),

    E_300(300, "General Wrapper error."),
    E_301(
        301,
        "Timeout of VAST URI provided in Wrapper element, or of VAST URI provided in a subsequent  Wrapper element. (URI was either unavailable or reached a timeout as defined by the media player.)"
    ),
    E_302(
        302,
        "Wrapper limit reached, as defined by the media player. Too many Wrapper responses have been received with no InLine response."
    ),
    /**
     * This entry and the next share code 303, so getCode and [ERRORCODE] substitution give the
     * same value for both; only their names differ.
     */
    E_303_EMPTY_VAST(303, "No VAST response after one or more Wrappers."),
    E_303_EMPTY_AD(303, "No VAST response after one or more Wrappers."),
    E_304(304, "InLine response returned ad unit that failed to result in ad display within defined time limit."),

    E_400(400, "General Linear error. Media player is unable to display the Linear Ad."),
    E_401(401, "File not found. Unable to find Linear/MediaFile from URI."),
    E_402(402, "Timeout of MediaFile URI."),
    E_403(
        403,
        "Couldn’t find MediaFile that is supported by this media player, based on the attributes of the MediaFile element."
    ),
    E_405(
        405,
        "Problem displaying MediaFile. Media player found a MediaFile with supported type but couldn’t  display it. MediaFile may include: unsupported codecs, different MIME type than MediaFile@type, unsupported delivery method, etc."
    ),

    E_900(900, "Undefined Error."),
    E_3001(3001, "Adv block timeout reached."),
    E_3002(3002, "Adv reload attempt limit exceeded."),
    E_3003(3003, "Disable adv button clicked."),
    E_3005(3005, "Adv load interrupted."),
    E_3008(3008, "Adv clickThrough scheme can't handle in app"),
    ;

    interface Sender {
        fun send(url: String?)
    }

    companion object {
        /**
         * A single sender is shared by all entries; passing null to setSender turns sending off
         * again.
         */
        private var sender: Sender? = null

        fun setSender(sender: Sender?) {
            VastError.sender = sender
        }
    }

    /**
     * Replaces every placeholder, ignoring case: for E_401, "err=[errorcode]" becomes "err=401".
     */
    private fun replaceErrorCode(s: String?): String? = s?.replace("[ERRORCODE]", errorCode.toString(), true)

    private fun dispatchUrl(url: String?) {
        // The prefix test ignores case and also accepts "https" URLs. It checks the raw URL,
        // before substitution.
        val canBeTracked = url != null && url.startsWith("http", true)
        ErrorLog.assertTrue(this, canBeTracked, url)
        if (canBeTracked) {
            sender?.let { it.send(replaceErrorCode(url)) }
        }
    }

    override fun getCode() = errorCode

    override fun trackUrls(urls: Array<String>?) {
        urls?.forEach { dispatchUrl(it) }
    }

    override fun getDescription() = desc

    /**
     * Does nothing when the ad or its errorUrls array is null.
     */
    fun trackAdv(adv: Adv?) {
        adv?.also { trackUrls(it.errorUrls) }
    }

    /**
     * Name and description are joined with no separator, e.g. "E_900Undefined Error."
     */
    override fun toString() = name + desc
}
