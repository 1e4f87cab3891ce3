/*
 * Caches whether the API is available and clears the cache whenever the connection manager emits a
 * status. check returns the cached value or queries the server and stores the answer.
 */
package com.talnemex.common.api

import com.talnemex.connectivity.ConnectionManager
import com.talnemex.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AvailabilityManager {
    private var available: Boolean? = null

    init {
        // Any connectivity change invalidates the cached availability
        GlobalScope.launch(Dispatchers.Default) {
            ConnectionManager.statuses().collect {
                available = null
            }
        }
    }

    /**
     * Any failure yields true without caching it, so the next call queries again.
     */
    suspend fun check() = runCatching {
        available ?: Api().checkForAvailability().data.available
                .also { available ->
                    Log.d(this, "checkForAvailability() available=$available")
                    this.available = available
                }
    }.getOrDefault(true)
}
