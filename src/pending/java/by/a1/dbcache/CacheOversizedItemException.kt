package by.a1.dbcache

/** Thrown when a serialized item is too large to be cached. */
class CacheOversizedItemException(message: String) : Exception(message)
