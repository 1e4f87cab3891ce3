/*
 * Thrown when the auth session has expired, optionally wrapping the cause.
 */
package by.a1.common.api.errors

import java.io.IOException

class AuthSessionExpiredException(
    origin: Throwable? = null,
) : IOException("Auth session expired", origin)
