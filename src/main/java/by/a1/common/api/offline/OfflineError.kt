package by.a1.common.api.offline

import java.io.IOException

/**
 * Exception indicating that there is no network connection.
 */
class OfflineError(cause: Throwable): IOException(cause) {}
