/*
 * Applies one emitted submit error text to the sign-up binding. create makes a new instance
 * holding the text, and invokeSuspend reads it back to set the error view's visibility and text
 * without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package by.a1.smartphone.screens.auth.signup

import androidx.core.view.isVisible
import by.a1.smartphone.databinding.FragmentSignUpBinding
import kotlin.Result
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Shows the emitted submit error text, hiding the error view when the text is null or blank.
 */
internal class SubmitErrorTextCollector(
    completion: Continuation<Any?>?,
    private val binding: FragmentSignUpBinding
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Emitted text set by create and read back in invokeSuspend.
     */
    private var value: Any? = null
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (this.label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        // The cast relies on the flow emitting String? values, as the subscriber's Flow<String?>
        // type declares.
        val submitError = this.value as String?
        val signUpSubmitError = binding.signUpSubmitError
        // Examples: null, "" and "  " hide the view (GONE); "Timeout" shows it.
        signUpSubmitError.isVisible = !submitError.isNullOrBlank()
        // The text is written even when the view is hidden, so a later value always replaces the
        // previous text.
        signUpSubmitError.text = submitError
        return Unit
    }

    override fun create(errorString: Any?, completion: Continuation<*>): Continuation<Unit> {
        return SubmitErrorTextCollector(completion as Continuation<Any?>, binding).apply {
            this.value = errorString
        } as Continuation<Unit>
    }

    /**
     * Function2 bridge that casts the continuation argument and forwards to the typed overload.
     */
    override fun invoke(errorString: Any?, completion: Any?): Any? {
        return invoke(errorString, completion as Continuation<*>)
    }

    fun invoke(errorString: Any?, completion: Continuation<*>): Any? {
        return (create(errorString, completion) as SubmitErrorTextCollector).invokeSuspend(Result.success(Unit))
    }
}
