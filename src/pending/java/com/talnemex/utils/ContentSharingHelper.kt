/*
 * Shares content as plain text through the Android share chooser. A dispatcher picks a per-type
 * method, each of which fills a string resource template with the item's name, the service name
 * and a link from ContentLink, then hands the text to one private sender. The resources and
 * service name are loaded lazily and reused afterwards.
 */
package com.talnemex.utils

import android.content.Intent

import com.talnemex.content.IContent
import com.talnemex.data.ChannelData
import com.talnemex.data.MovieData
import com.talnemex.data.SerialData
import com.talnemex.data.epgapi.EventData
import com.talnemex.data.epgapi.ProgramData
import com.talnemex.smartphone.R
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.items.EventDetailsItem

object ContentSharingHelper {
    /**
     * Both values are loaded on the first share call and kept for the lifetime of this object.
     */
    private val resources by lazy { loadResources() }
    private val serviceName by lazy { loadServiceName() }

    /**
     * Any content type not matched here falls back to shareSimple with only its name, so the
     * shared text has no link.
     */
    fun shareContent(content: IContent) {
        when (content) {
            is ChannelData -> shareChannel(content)
            is ProgramData -> shareEpgProgram(content)
            is MovieData -> shareMovie(content)
            is SerialData -> shareSeries(content)
            is EventData -> shareCatchUp(content)
            else -> shareSimple(content.name)
        }
    }

    /**
     * The link can be an empty string when the channel slug or the configured site is empty, which
     * leaves the template's link slot blank.
     */
    fun shareChannel(channel: ChannelData) {
        val shareString = resources.getString(
                R.string.share_template_channel,
                channel.name,
                serviceName,
                ContentLink.createChannelLink(channel)
        )
        share(shareString)
    }

    fun shareEpgProgram(epg: ProgramData) {
        val shareString = resources.getString(
                R.string.share_template_epg,
                epg.name,
                serviceName,
                ContentLink.createEpgLink(epg)
        )
        share(shareString)
    }

    fun shareEvent(epg: EventDetailsItem) {
        val shareString = resources.getString(
                R.string.share_template_catchup,
                epg.name,
                serviceName,
                ContentLink.createEpgLink(epg)
        )
        share(shareString)
    }

    fun shareCatchUp(event: EventData) {
        val shareString = resources.getString(
                R.string.share_template_catchup,
                event.name,
                serviceName,
                ContentLink.createEpgLink(event)
        )
        share(shareString)
    }

    fun shareMovie(movie: MovieData) {
        val shareString = resources.getString(
                R.string.share_template_movie,
                movie.name,
                serviceName,
                ContentLink.createMovieLink(movie)
        )
        share(shareString)
    }

    fun shareSeries(series: SerialData)  {
        val shareString = resources.getString(
                R.string.share_template_series,
                series.name,
                serviceName,
                ContentLink.createSerialLink(series)
        )
        share(shareString)
    }

    /**
     * Reuses the channel template with an empty string in the link slot, so the text carries the
     * name and service name but no address.
     */
    fun shareSimple(name: String) {
        val shareString = resources.getString(
                R.string.share_template_channel,
                name,
                serviceName,
                ""
        )
        share(shareString)
    }

    /**
     * When LastStartedActivityLink has no activity, getActivity returns null and the share is
     * dropped without any error; the chooser title comes from the share_via string.
     */
    private fun share(shareString: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareString)
        LastStartedActivityLink.getActivity()?.startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.share_via)))
    }
}
