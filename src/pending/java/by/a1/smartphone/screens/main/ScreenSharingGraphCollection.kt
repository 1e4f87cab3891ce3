/*
 * Collects isGraphSet with a ProgressVisibilityCollector created for this activity.
 */
package by.a1.smartphone.screens.main

internal suspend fun MainActivity.collectScreenSharingGraph() =
    isGraphSet.collect(ProgressVisibilityCollector(this))
