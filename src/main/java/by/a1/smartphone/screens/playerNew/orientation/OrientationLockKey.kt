/*
 * Ranks orientation locks; among several active ones, the highest priority wins.
 */
package by.a1.smartphone.screens.playerNew.orientation

enum class OrientationLockKey(val priority: Int) {
    ScreenLock(priority = 3),
    Minimize(priority = 2),
    Manual(priority = 1),
}
