/*
 * Converts strings to enum constants and back through caller-supplied selector lambdas, for single
 * values or lists, with a default for unmatched strings.
 */
package by.a1.common.helper

/**
 * Returns the first constant for which any selector yields exactly this string; a null selector
 * result never matches.
 */
inline fun <reified T : Enum<T>> String.toEnumBy(vararg selectors: T.() -> String?, default: T): T = enumValues<T>().firstOrNull { enum ->
    selectors.any {
        with(enum) { this@toEnumBy == it() } // compare to each selector
    }
} ?: default

fun <T: Enum<T>> T.fromEnumBy(selector: T.() -> String): String = selector()


inline fun <reified T : Enum<T>> List<String>?.toEnumList(
    selectors: Array<T.() -> String?>,
    default: T,
    filterUnknown: Boolean = true): List<T> =

    this.orEmpty().mapNotNull {
            it.toEnumBy(*selectors, default = default)
                .takeIf { value -> !filterUnknown || value != default }
        }

fun <T : Enum<T>> List<T>.fromEnumList(
    selector: T.() -> String): List<String> =

    this.map {
        with(it) {
            selector()
        }
    }
