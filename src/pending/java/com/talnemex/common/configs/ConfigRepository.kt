package com.talnemex.common.configs

import com.talnemex.common.api.errors.ApiError
import toothpick.ktp.KTP

/**
 * Resolved from the Toothpick root scope on first access, then reused for the process lifetime.
 */
val globalConfig: ConfigRepository by lazy {
    KTP.openRootScope().getInstance(ConfigRepository::class.java)
}

// Returns null when the server answers with 404, rethrows any other API error.
suspend fun <T> catchHttpNotFound(block: suspend () -> T): T? = try {
    block()
} catch (e: ApiError) {
    if (e.hasStatus(404)) {
        null
    } else {
        throw e
    }
}
