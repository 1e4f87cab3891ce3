/*
 * Handles one emission of the EULA flow. create makes a new instance holding the emitted item.
 * invokeSuspend then shows the EULA acceptance dialog on the sign-up fragment and returns Unit
 * without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package by.a1.smartphone.screens.auth.signup

import kotlin.Result
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Shows the EULA acceptance dialog for every value emitted by the collected flow.
 */
internal class EulaDialogCollector(
    completion: Continuation<Any?>?,
    private val signUpFragment: SignUpFragment
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Item handed over by create for this run.
     */
    private var value: Any? = null
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Rethrows a failed start result; invoke always supplies success.
        result.getOrThrow()
        signUpFragment.showEulaAcceptanceDialog()
        return Unit
    }

    override fun create(it: Any?, completion: Continuation<*>): Continuation<Unit> {
        return EulaDialogCollector(completion as Continuation<Any?>, signUpFragment).apply {
            value = it
        } as Continuation<Unit>
    }

    /**
     * Function2 entry point used when this object is called as a suspend (Unit) -> Unit, with the
     * continuation arriving as the second argument.
     */
    override fun invoke(item: Any?, completion: Any?): Any? {
        return invoke(item, completion as Continuation<*>)
    }

    fun invoke(item: Any?, completion: Continuation<*>): Any? {
        return (create(item, completion) as EulaDialogCollector).invokeSuspend(Result.success(Unit))
    }
}
