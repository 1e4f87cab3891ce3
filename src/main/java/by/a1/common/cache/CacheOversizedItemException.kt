/*
 * Exception carrying only a message, named for cache items judged too large.
 */
package by.a1.common.cache

class CacheOversizedItemException(
    message: String,
) : Exception(message)
