/*
 * Suspend predicate that returns its flag unchanged, so only true passes.
 */
package by.a1.smartphone.screens.main

private class PlayerLaunchIntentFilter : suspend (Boolean) -> Boolean {
    override suspend fun invoke(isLaunching: Boolean): Boolean = isLaunching
}
