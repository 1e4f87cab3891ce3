/*
 * Function object whose invocation does nothing, for places that require an action.
 */
package by.a1.smartphone.screens.main

private object NoOpAction : () -> Unit {

    override fun invoke() {}
}
