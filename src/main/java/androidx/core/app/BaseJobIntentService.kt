/*
 * Overrides dequeueWork so that a SecurityException is logged and null is returned instead of the
 * exception propagating.
 */
package androidx.core.app

import com.talnemex.utils.Log

abstract class BaseJobIntentService : JobIntentService() {
    @Suppress("EXPOSED_FUNCTION_RETURN_TYPE") // the same package's JobIntentService.GenericWorkItem
    override fun dequeueWork() =
        try {
            super.dequeueWork()
        } catch (e: SecurityException) {
            Log.e(this, e)
            null
        }
}
