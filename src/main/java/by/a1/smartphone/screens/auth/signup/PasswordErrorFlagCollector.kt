/*
 * Handles one emitted password error flag. A new instance holds the value, and invokeSuspend calls
 * onPasswordErrorChanged before returning Unit without suspending. The callback takes no
 * arguments, so true and false emissions produce the same call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package by.a1.smartphone.screens.auth.signup

import kotlin.Result
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Notifies [onPasswordErrorChanged] for every emitted password error flag.
 */
internal class PasswordErrorFlagCollector(
    completion: Continuation<Any?>?,
    private val onPasswordErrorChanged: () -> Unit
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Flag stored by create for this run.
     */
    private var value: Any? = null
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (this.label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Rethrows a failure given at start; invoke always passes success.
        result.getOrThrow()
        this.onPasswordErrorChanged.invoke()
        return Unit
    }

    override fun create(isVisible: Any?, completion: Continuation<*>): Continuation<Unit> {
        return PasswordErrorFlagCollector(completion as Continuation<Any?>, onPasswordErrorChanged).apply {
            value = isVisible
        } as Continuation<Unit>
    }

    /**
     * Function2 bridge that casts the second argument to a Continuation and forwards to the typed
     * overload.
     */
    override fun invoke(isVisible: Any?, completion: Any?): Any? {
        return invoke(isVisible, completion as Continuation<*>)
    }

    /**
     * Runs each emission on its own instance from create, so runs share only the callback.
     */
    fun invoke(isVisible: Any?, completion: Continuation<*>): Any? {
        return (create(isVisible, completion) as PasswordErrorFlagCollector).invokeSuspend(Result.success(Unit))
    }
}
