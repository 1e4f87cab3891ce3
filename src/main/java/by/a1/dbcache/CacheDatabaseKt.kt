/*
 * Private constants holding the cache table's version and name.
 */
@file:JvmName("CacheDatabaseKt")

package by.a1.dbcache

private const val cacheTableVersion = 1

private const val cacheTableName = "cache_db"
