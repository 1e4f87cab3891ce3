/*
 * Orientation choices for an empty box layout.
 */
package by.a1.smartphone.screens.base

enum class EmptyBoxType {
    VERTICAL,
    HORIZONTAL
}
