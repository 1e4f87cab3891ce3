/*
 * Hands the binder delivered to `onServiceConnected` over to a waiting thread through a one-slot
 * blocking queue. The caller binds the service with this connection and then calls `takeBinder`,
 * which blocks until the binder arrives. Each instance serves one take.
 */
package by.a1.common.utils.advertising.google

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import com.talnemex.utils.LogTv

import java.util.concurrent.LinkedBlockingQueue

class AdvertisingConnection : ServiceConnection {
    var consumed: Boolean = false
    val binderQueue: LinkedBlockingQueue<IBinder> = LinkedBlockingQueue<IBinder>(1)

    @Throws(InterruptedException::class)
    fun takeBinder(): IBinder {
        // A second call throws IllegalStateException, even if the first is still waiting.
        if (consumed) {
            throw IllegalStateException()
        }
        consumed = true
        // Blocks until a binder arrives, so it must not run on the thread that delivers the
        // connection callback.
        return this.binderQueue.take()
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        try {
            // With capacity one, this put blocks if a binder is already queued and untaken.
            binderQueue.put(service)
        } catch (e: InterruptedException) {
            LogTv.e(this, e)
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
    }
}
