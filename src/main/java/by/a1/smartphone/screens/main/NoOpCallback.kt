/*
 * Callback object whose invocation does nothing, for when a callback is required.
 */
package by.a1.smartphone.screens.main

private object NoOpCallback : () -> Unit {

    override fun invoke() {}
}
