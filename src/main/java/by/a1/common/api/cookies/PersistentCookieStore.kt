/*
 * Keeps HTTP cookies in memory as a java.net.CookieStore and mirrors them to the app's cookie
 * preference as JSON. When the object is first used, it reads that JSON into a map from URI to a
 * set of cookies, decoding each entry with SerializableHttpCookie. add and remove, and get when it
 * drops expired cookies, launch a write of the whole map on the app scope. saveMutex lets only one
 * such write run at a time, while removeAll writes an empty string instead.
 */
package by.a1.common.api.cookies

import by.a1.datastore.repository.AppPreferences
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import io.sentry.android.core.SentryLogcatAdapter
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI
import java.net.URISyntaxException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import toothpick.ktp.KTP

object PersistentCookieStore : CookieStore {

    private val TAG = PersistentCookieStore::class.java.simpleName
    private val rootScope = KTP.openRootScope()

    private val appPreferences = rootScope.getInstance(AppPreferences::class.java)
    private val appScope = rootScope.getInstance(CoroutineScope::class.java, "APP_SCOPE")

    private val cookiePref = appPreferences.otherPreferences.cookie

    private val gson = Gson()

    private val saveMutex = Mutex()

    private var allCookies: MutableMap<URI, MutableSet<HttpCookie>> =
        ConcurrentHashMap()

    /**
     * Declared after allCookies so that the restored map is not overwritten by that field's own
     * initializer.
     */
    init {
        restoreFromDataStore()
    }

    private fun cookieUri(uri: URI, cookie: HttpCookie): URI? {
        return try {
            if (cookie.domain.isNullOrEmpty()) uri
            else URI(
                uri.scheme ?: "http",
                cookie.domain,
                cookie.path ?: "/",
                null
            )
        } catch (e: URISyntaxException) {
            SentryLogcatAdapter.e(TAG, "Invalid cookie URI", e)
            null
        }
    }

    private fun restoreFromDataStore() {
        val raw = cookiePref.value
        // A missing or blank preference starts an empty store.
        if (raw.isNullOrBlank()) {
            allCookies = ConcurrentHashMap()
            return
        }

        try {
            val type = object : TypeToken<Map<String, Set<String>>>() {}.type
            val map: Map<String, Set<String>> = gson.fromJson(raw, type)

            // One bad URI string or malformed JSON discards everything restored, while a cookie
            // that decodes to null drops only that cookie.
            allCookies = map.entries.associateTo(ConcurrentHashMap<URI, MutableSet<HttpCookie>>()) { (uriStr, encodedSet) ->
                val uri = URI(uriStr)
                uri to encodedSet.mapNotNull {
                    SerializableHttpCookie().decode(it)
                }.toCollection(ConcurrentHashMap.newKeySet<HttpCookie>())
            }

        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Failed restore cookies", e)
            allCookies = ConcurrentHashMap()
        }
    }

    private fun saveToPersistence() {
        // The JSON is built when the write runs on the app scope, one write at a time,
        // so it may not be stored yet when add returns.
        appScope.launch {
            saveMutex.withLock {
                // The snapshot is taken inside the lock, so each write stores the map as it is
                // when that write runs.
                val jsonReady = allCookies.mapKeys { it.key.toString() }
                    .mapValues { it.value.map { c -> SerializableHttpCookie().encode(c) }.toSet() }

                val json = gson.toJson(jsonReady)

                cookiePref.set(json)
            }
        }
    }

    override fun add(uri: URI, cookie: HttpCookie) {
        val key = cookieUri(uri, cookie) ?: return

        val set = allCookies.getOrPut(key) { ConcurrentHashMap.newKeySet<HttpCookie>() }
        // Removing first lets the new cookie replace an equal one, since HttpCookie equality
        // compares name, domain and path.
        set.remove(cookie)
        set.add(cookie)

        saveToPersistence()
    }

    override fun get(uri: URI?): MutableList<HttpCookie> {

        uri ?: return mutableListOf()

        val result = mutableSetOf<HttpCookie>()

        for ((storedUri, cookies) in allCookies) {
            if (storedUri.host != uri.host) continue

            // Only "/", empty or exactly equal stored paths match, so stored /a does not match
            // request /a/b.
            if (storedUri.path == "/" || storedUri.path == uri.path || storedUri.path.isNullOrEmpty()) {
                result += cookies
            }
        }

        // удалить протухшие
        var changed = false
        val iterator = result.iterator()

        while (iterator.hasNext()) {
            val c = iterator.next()
            if (c.hasExpired()) {
                iterator.remove()
                // Expired cookies are removed by identity from every set, not only the matching
                // keys.
                allCookies.values.forEach { set -> set.removeAll { it === c } }
                changed = true
            }
        }

        if (changed) saveToPersistence()

        return result.toMutableList()
    }

    override fun getCookies(): MutableList<HttpCookie> =
        allCookies.values.flatten().toMutableList()

    override fun getURIs(): MutableList<URI> =
        allCookies.keys.toMutableList()

    override fun remove(uri: URI, cookie: HttpCookie): Boolean {
        // The key is used exactly as given, not rebuilt through cookieUri.
        val removed = allCookies[uri]?.remove(cookie) ?: false
        if (removed) saveToPersistence()
        return removed
    }

    override fun removeAll(): Boolean {
        allCookies.clear()
        appScope.launch {
            cookiePref.set("")
        }
        return true
    }
}
