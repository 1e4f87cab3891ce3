/*
 * Two-valued tag for where a change originated: Local or Remote.
 */
package by.a1.common.helpers.cache

enum class ChangeSource {
    Local,
    Remote,
}
