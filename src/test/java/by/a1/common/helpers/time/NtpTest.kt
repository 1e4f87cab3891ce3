package by.a1.common.helpers.time

import by.a1.common.awaitMain
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.math.abs
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Trusted time comes from the SNTP server that the settings name (this machine here): a server an hour
 * ahead of the device clock gives an offset of minus an hour, and the trusted clock runs an hour ahead.
 */
@RunWith(RobolectricTestRunner::class)
class NtpTest {

    @Test
    fun trustedTimeFollowsTheSntpServer() {
        val hour = 3_600_000L
        val server = DatagramSocket(123, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true) {
            runCatching {
                while (true) {
                    val buffer = ByteArray(48)
                    val request = DatagramPacket(buffer, buffer.size)
                    server.receive(request)
                    // An SNTP reply: the client's transmit stamp as the originate stamp, receive and transmit an hour on.
                    val reply = ByteArray(48)
                    reply[0] = 0x1C
                    System.arraycopy(buffer, 40, reply, 24, 8)
                    val seconds = ((buffer[40].toLong() and 0xFF) shl 24) or ((buffer[41].toLong() and 0xFF) shl 16) or
                        ((buffer[42].toLong() and 0xFF) shl 8) or (buffer[43].toLong() and 0xFF)
                    val ahead = seconds + hour / 1000
                    for (offset in listOf(32, 40)) {
                        for (i in 0..3) reply[offset + i] = (ahead shr (24 - 8 * i)).toByte()
                        for (i in 4..7) reply[offset + i] = buffer[40 + i]
                    }
                    server.send(DatagramPacket(reply, reply.size, request.socketAddress))
                }
            }
        }
        try {
            val ntp = Ntp(RuntimeEnvironment.getApplication())
            val offset = runBlocking { ntp.getTimeOffset().first() }
            assertTrue("offset $offset", abs(offset + hour) < 2_000)
            awaitMain { abs(ntp.currentTimeMillis - System.currentTimeMillis() - hour) < 2_000 }
        } finally {
            server.close()
        }
    }

    /** While the SNTP server is slow to answer, trusted time is read at once, not after the request's timeout. */
    @Test
    fun trustedTimeIsReadAtOnceWhileTheServerIsSlow() {
        val server = DatagramSocket(123, InetAddress.getByName("127.0.0.1"))
        val asked = CountDownLatch(1)
        thread(isDaemon = true) { runCatching { server.receive(DatagramPacket(ByteArray(48), 48)); asked.countDown() } }
        try {
            val ntp = Ntp(RuntimeEnvironment.getApplication())
            fun read() = System.nanoTime().also { ntp.getCurrentTime() }.let { System.nanoTime() - it }
            val first = read()
            assertTrue(asked.await(10, TimeUnit.SECONDS))
            assertTrue(maxOf(first, read()) < TimeUnit.SECONDS.toNanos(2))
        } finally {
            server.close()
        }
    }
}
