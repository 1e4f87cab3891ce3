/*
 * Two positions a player sheet can be in: expanded or collapsed.
 */
package by.a1.smartphone.screens.playerNew

enum class PlayerSheetValue {
    Expanded,
    Collapsed
}
