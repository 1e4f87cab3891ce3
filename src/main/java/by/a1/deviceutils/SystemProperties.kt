/*
 * Reads Android system properties by loading the SystemProperties class once and calling its
 * static get(key, def) through reflection. The given default is returned whenever the lookup or
 * the call fails.
 */
package by.a1.deviceutils

import com.talnemex.utils.Log

object SystemProperties {
    // android.os.SystemProperties is not public API, so it is accessed via reflection
    private val systemPropertiesClass: Class<*>? = loadSystemPropertiesClass()

    @JvmStatic
    fun getProperty(key: String, def: String): String {
        return try {
            val klass = systemPropertiesClass
            (if (klass != null) {
                klass.getMethod(
                    "get",
                    String::class.java,
                    String::class.java
                )?.invoke(
                    null,
                    key,
                    def
                )
            } else {
                // When no class was loaded, null is cast to String, which throws. The catch below
                // then logs the exception and returns def.
                null
            }) as String
        } catch (exception: Exception) {
            Log.error(this, exception)
            def
        }
    }

    private fun loadSystemPropertiesClass(): Class<*>? {
        return try {
            Class.forName("android.os.SystemProperties")
        } catch (e: ClassNotFoundException) {
            null
        }
    }
}
