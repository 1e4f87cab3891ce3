/*
 * Visual styles available for a full-screen dialog button.
 */
package by.a1.smartphone.screens.base

enum class ButtonType {
    Gradient,
    Text
}
