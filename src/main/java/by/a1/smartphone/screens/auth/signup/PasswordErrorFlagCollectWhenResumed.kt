/*
 * Drives the password error flag subscription as a two-step suspendable state machine. invoke
 * starts a copy made by create at step 0. That step limits the Boolean flow to periods when the
 * fragment's lifecycle is at least state and feeds each value through collectLatest to a
 * PasswordErrorFlagCollector. Step 1 runs once the collection is over and reports its outcome to
 * the completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package by.a1.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlin.Result
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the password error flag flow while the fragment's lifecycle is at least in [state]
 * and notifies [onPasswordErrorChanged] for every emitted value.
 */
internal class PasswordErrorFlagCollectWhenResumed(
    private val collectWhen: Flow<Boolean>,
    private val fragment: MvvmBaseFragment<*, *>,
    private val state: Lifecycle.State,
    completion: Continuation<Any?>?,
    private val onPasswordErrorChanged: () -> Unit
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    /**
     * Progress marker: 0 means collection has not started, 1 means it has been launched, anything
     * else throws.
     */
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                // Surfaces a failure passed in at start; invoke passes success.
                result.getOrThrow()
                val flowWithLifecycle = this.collectWhen.flowWithLifecycle(this.fragment.lifecycle, this.state)
                // The collector gets only the callback, not the flow values.
                val function = PasswordErrorFlagCollector(null, this.onPasswordErrorChanged)
                val continuation = this as Continuation<Unit>
                // Advanced first, so that when collection resumes this continuation, control
                // reaches branch 1 rather than restarting the flow.
                label = 1
                // Resumes this continuation once collecting finishes
                if (suspend { flowWithLifecycle.collectLatest(function as suspend (Boolean) -> Unit) }
                        .startCoroutineUninterceptedOrReturn(continuation) == coroutineSuspended) {
                    // Returned while the flow is still being collected, so the caller suspends.
                    return coroutineSuspended
                }
            }

            // A failed collection, including cancellation, is rethrown here; a normal end returns
            // Unit.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Creates a new instance with the same flow, fragment, state and callback for the given
     * completion; value is ignored.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return PasswordErrorFlagCollectWhenResumed(
            collectWhen,
            fragment,
            state,
            completion as Continuation<Any?>,
            onPasswordErrorChanged
        ) as Continuation<Unit>
    }

    /**
     * The scope passed in is not used beyond create; every call begins a fresh run at step 0.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<in Unit>): Any? {
        return (create(scope, completion) as PasswordErrorFlagCollectWhenResumed).invokeSuspend(Result.success(Unit))
    }
}
