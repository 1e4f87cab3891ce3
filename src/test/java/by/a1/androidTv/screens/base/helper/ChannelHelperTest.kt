package by.a1.androidTv.screens.base.helper

import by.a1.common.content.ContentIdentity
import by.a1.common.content.channels.ShortChannelItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test

/** Channel switches asked for by request and by typed number reach the player in turn. */
class ChannelHelperTest {
    private val first = ContentIdentity.channel("ch-1")

    @Test
    fun aRequestForTheFormerChannelSwitchesBackAfterATypedNumber() = runBlocking {
        val switched = Channel<ContentIdentity>(Channel.UNLIMITED)
        val collector = launch(Dispatchers.IO) { ChannelHelper.contentIdentityToSwitch.collect { switched.send(it) } }
        ChannelHelper.setDefaultChannelList(listOf(ShortChannelItem("ch-2", "two", "Two", false, null, null, 0, null, dvbPosition = 2)))
        val input = ChannelHelper.collectChannelNumberInputEvent()
        withTimeout(5_000) {
            while (ChannelHelper.contentIdentityToSwitch.subscriptionCount.value == 0 ||
                ChannelHelper.channelNumberInputEvent.subscriptionCount.value == 0) delay(10)
        }

        ChannelHelper.requestChannelSwitch(first)
        assertEquals(first, withTimeout(5_000) { switched.receive() })
        ChannelHelper.channelNumberInputEvent.tryEmit(2)
        assertEquals(ContentIdentity.channel("ch-2"), withTimeout(5_000) { switched.receive() })
        delay(1_000)
        ChannelHelper.requestChannelSwitch(first)
        assertEquals(first, withTimeout(5_000) { switched.receive() })

        input.cancel()
        collector.cancel()
    }
}
