/*
 * Hosts the program guide and chooses what to open when an event or a channel is clicked. The
 * initPosition flag links the lifecycle callbacks. It is set when the view is created, when the
 * app goes to the background, and after live playback starts. It is used either by show in
 * onViewCreated or by setInitialPositionWithScroll in onResume. The background callback is
 * registered in onCreateView and removed in onDestroyView, so it lives exactly as long as the
 * guide does.
 */
package com.talnemex.androidtv.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.epg.OnEventClickListener
import com.talnemex.epg.ProgramGuide
import com.talnemex.epg.items.EpgChannelItem
import com.talnemex.epg.items.EpgEventItem
import com.talnemex.leanback.R
import com.talnemex.leanback.guide.GuideChannelManager
import com.talnemex.leanback.guide.GuideProgramManager
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.navigation.RouterImpl
import java.util.concurrent.TimeUnit

class TvGuideFragment : Fragment() {
    private val guideChannelManager = GuideChannelManager()
    private val guideProgramManager = GuideProgramManager()
    private var guide: ProgramGuide? = null
    /**
     * True when the guide should go back to its initial position the next time it is shown or
     * resumed.
     */
    private var initPosition: Boolean = false

    private val onEventClickListener = OnEventClickListener { channel, event, _ ->
        onEventClickedInternal(channel, event)
    }

    private val onBackgroundSwitchCallback = object : ForegroundBackgroundSwitchHandler.Callback {
        override fun onBackground() {
            initPosition = true
        }

        override fun onForeground(activity: Activity) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ForegroundBackgroundSwitchHandler.getInstance().addCallback(onBackgroundSwitchCallback)
        initPosition = true
        val root = inflater.inflate(R.layout.program_guide, container, false)
        guide = ProgramGuide(
                activity,
                root,
                guideChannelManager,
                guideProgramManager,
                null,
                null,
                onEventClickListener,
                ConfigManager.getConfig().epgPageDaysBackward
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The guide is released together with the view, and the null-checked calls elsewhere do
        // nothing until the next onCreateView builds a new one.
        guide?.hide()
        guide = null
        ForegroundBackgroundSwitchHandler.getInstance().removeCallback(onBackgroundSwitchCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setPaddingRelative(resources.getDimensionPixelSize(R.dimen.item_padding), 0, 0, 0)
        // Uses the flag that onCreateView set, then clears it so the first onResume after creation
        // does not reposition the guide a second time.
        guide?.show(initPosition)
        initPosition = false
    }

    override fun onResume() {
        super.onResume()
        if (initPosition) {
            guide?.setInitialPositionWithScroll()
            initPosition = false
        }
    }

    private fun onEventClickedInternal(channel: EpgChannelItem, item: EpgEventItem?) {
        activity?.let {
            // Cleared first, so coming back from details or catchup playback keeps the current
            // scroll position.
            initPosition = false
            val impl = RouterImpl(it)
            val currentTime = Ntp.getInstance(TvApplication.getInstance()).currentTimeMillis
            // Events that are not on air right now: either open details or play from catchup
            if (item != null && (item.startDate.time >= currentTime || item.endDate.time <= currentTime)) {
                val catchupMillis = TimeUnit.SECONDS.toMillis(channel.catchupPeriodSec)
                // Future events, and past events older than the catchup window, open details,
                // while past events inside the window play as catchup. For example, with
                // catchupPeriodSec 3600, an event that started 90 minutes ago and ended 30 minutes
                // ago opens details. One that started 50 minutes ago and ended 10 minutes ago
                // plays.
                if (item.startDate.time < currentTime - catchupMillis && item.endDate.time < currentTime ||
                        item.startDate.time > currentTime) {
                    impl.showEventDetails(item.id)
                } else {
                    impl.showPlayer(ContentIdentity.event(item.id))
                }
            } else {
                // A null event, or one on air now, leads to live channel playback, and the guide
                // repositions when the user returns.
                initPosition = true
                impl.showPlayer(ContentIdentity.channel(channel.id))
            }
        }
    }
}
