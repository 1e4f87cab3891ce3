/*
 * Handles one emitted password error text. A new instance stores the text, and invokeSuspend calls
 * onPasswordErrorChanged and returns Unit without suspending. Because the callback takes no
 * arguments, null, blank and non-blank texts produce the same call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package by.a1.smartphone.screens.auth.signup

import kotlin.Result
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Notifies [onPasswordErrorChanged] for every emitted password error text.
 */
internal class PasswordErrorTextCollector(
    completion: Continuation<Any?>?,
    private val onPasswordErrorChanged: () -> Unit
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Text stored by create for this run.
     */
    private var value: Any? = null
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (this.label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Rethrows a failed start result; invoke always supplies success.
        result.getOrThrow()
        this.onPasswordErrorChanged.invoke()
        return Unit
    }

    override fun create(errorString: Any?, completion: Continuation<*>): Continuation<Unit> {
        return PasswordErrorTextCollector(completion as Continuation<Any?>, onPasswordErrorChanged).apply {
            value = errorString
        } as Continuation<Unit>
    }

    /**
     * Function2 bridge used by collectLatest, casting the second argument to a Continuation and
     * forwarding to the typed overload.
     */
    override fun invoke(errorString: Any?, completion: Any?): Any? {
        return invoke(errorString, completion as Continuation<*>)
    }

    /**
     * Each emission runs on a fresh instance from create, so runs share only the callback.
     */
    fun invoke(errorString: Any?, completion: Continuation<*>): Any? {
        return (create(errorString, completion) as PasswordErrorTextCollector).invokeSuspend(Result.success(Unit))
    }
}
