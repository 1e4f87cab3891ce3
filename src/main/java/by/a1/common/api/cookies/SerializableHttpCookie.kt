package by.a1.common.api.cookies

import com.google.gson.Gson
import java.net.HttpCookie

/**
 * Writes a cookie as one string for PersistentCookieStore and reads it back; a string that can't
 * be read gives null.
 */
class SerializableHttpCookie {

    private class Fields(
        val name: String,
        val value: String?,
        val domain: String?,
        val path: String?,
        val maxAge: Long,
        val secure: Boolean,
        val httpOnly: Boolean,
        val version: Int,
    )

    fun encode(cookie: HttpCookie): String = gson.toJson(
        Fields(
            cookie.name, cookie.value, cookie.domain, cookie.path, cookie.maxAge,
            cookie.secure, cookie.isHttpOnly, cookie.version,
        )
    )

    fun decode(encoded: String): HttpCookie? = runCatching {
        val fields = gson.fromJson(encoded, Fields::class.java)
        HttpCookie(fields.name, fields.value).apply {
            domain = fields.domain
            path = fields.path
            maxAge = fields.maxAge
            secure = fields.secure
            isHttpOnly = fields.httpOnly
            version = fields.version
        }
    }.getOrNull()

    private companion object {
        val gson = Gson()
    }
}
