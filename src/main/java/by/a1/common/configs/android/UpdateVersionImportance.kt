/*
 * Update importance levels with their config strings; UNDEFINED has an empty string.
 */
package by.a1.common.configs.android

enum class UpdateVersionImportance(val value: String) {

    MINOR("minor"),

    MAJOR("major"),

    UNDEFINED("")
}
