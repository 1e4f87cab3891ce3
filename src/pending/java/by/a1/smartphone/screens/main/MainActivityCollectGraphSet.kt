/*
 * Feeds each isGraphSet value to graphSetCollector, suspending until collection completes or is
 * cancelled.
 */
package by.a1.smartphone.screens.main

suspend inline fun MainActivity.collectGraphSet() {
    isGraphSet.collect(graphSetCollector(this))
}
