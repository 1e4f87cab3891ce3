/*
 * IOException that wraps the cause of a request failing offline.
 */
package com.talnemex.common.api.offline

import java.io.IOException

class OfflineError(cause: Throwable) : IOException(cause)
