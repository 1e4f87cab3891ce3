/*
 * Wraps a no-argument action as a Boolean callback.
 */
package by.a1.smartphone.screens.personal.account.edit

/**
 * Calling this only builds the lambda; each later invocation runs the action, whatever enabled is.
 */
fun EditAccountCollectWhenResumed8(onErrorOrAccountOrProfileChanged: () -> Unit)= { enabled: Boolean ->
    onErrorOrAccountOrProfileChanged()
}
