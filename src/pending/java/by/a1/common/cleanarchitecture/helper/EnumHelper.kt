package by.a1.common.cleanarchitecture.helper

fun Enum<*>.selectEnumString(selector: (Enum<*>) -> String): String {
    return selector(this)
}
