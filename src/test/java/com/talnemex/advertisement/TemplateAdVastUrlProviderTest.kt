package com.talnemex.advertisement

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The VAST address is the ad server's template with each {key} filled, encoded, from the ad settings. */
@RunWith(RobolectricTestRunner::class)
class TemplateAdVastUrlProviderTest {

    @Test
    fun theTemplateIsFilledFromTheAdSettingsAndABlankOneGivesNoAddress() {
        val settings = AdSettings.getInstance()
        settings.adSpace = "home screen"
        settings.emailPreference.value = "viewer@example.com"
        settings.setCustomAdParameter("genre", "drama")
        val template = "http://ads.localhost/vast?p={placement}&s={ad_space}&w={width}&m={mime_types}" +
            "&e={email}&g={genre}&f={features}&x={unknown}"

        val url = TemplateAdVastUrlProvider("movie-42", template, true).getVastUrl()!!

        assertEquals("movie-42", url.queryParameter("p"))
        assertEquals("home screen", url.queryParameter("s"))
        assertEquals("{width}", url.queryParameter("w"))
        assertEquals("image/png,image/gif,image/jpeg,image/pjpeg,video/mp4,video/mpeg,text/html", url.queryParameter("m"))
        assertEquals("viewer@example.com", url.queryParameter("e"))
        assertEquals("drama", url.queryParameter("g"))
        assertEquals("vast_fallback", url.queryParameter("f"))
        assertEquals("{unknown}", url.queryParameter("x"))
        assertEquals("text/html,application/javascript",
            TemplateAdVastUrlProvider("movie-42", template, false).getVastUrl()!!.queryParameter("m")!!.substringAfter("video/mpeg,"))
        assertNull(TemplateAdVastUrlProvider("movie-42", " ", false).getVastUrl())
    }

    /** Without a template the address is the ad server that the preference names, the settings as its query. */
    @Test
    fun theDefaultAddressIsTheAdServerWithTheSettingsAsItsQuery() {
        val server = AdSettings.getInstance().serverPreference
        server.value = "http://ads.localhost/vast"

        val url = DefaultAdVastUrlProvider("movie-42", true).getVastUrl()!!

        assertEquals("ads.localhost", url.host)
        assertEquals("movie-42", url.queryParameter("placement"))
        assertEquals("vast_fallback", url.queryParameter("features"))
        server.value = "not an address"
        assertNull(DefaultAdVastUrlProvider("movie-42", true).getVastUrl())
    }
}
