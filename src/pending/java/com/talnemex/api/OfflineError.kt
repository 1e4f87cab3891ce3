/*
 * Wraps a network failure seen while the app is judged offline.
 */
package com.talnemex.api

import java.io.IOException

class OfflineError(cause: Throwable) : IOException(cause)
