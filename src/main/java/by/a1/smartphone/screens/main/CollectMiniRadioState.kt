/*
 * Collects the activity's mini radio state, passing each value to MiniRadioVisibilityCollector.
 */
package by.a1.smartphone.screens.main

suspend fun collectMiniRadioState(activity: MainActivity) {
    activity.miniRadioState.collect(MiniRadioVisibilityCollector(activity))
}
