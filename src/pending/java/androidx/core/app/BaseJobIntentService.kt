package androidx.core.app

import com.talnemex.utils.Log

abstract class BaseJobIntentService : JobIntentService() {
    /**
     * A SecurityException while dequeuing is logged and treated as no remaining work.
     */
    override fun dequeueWork() =
        try {
            super.dequeueWork()
        } catch (e: SecurityException) {
            Log.e(this, e)
            null
        }
}
