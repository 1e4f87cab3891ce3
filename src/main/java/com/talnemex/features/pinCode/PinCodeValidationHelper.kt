/*
 * Puts a suspendable task behind PIN entry and reports a nullable State to the caller while a code
 * is awaited. requestPin cancels any earlier session, opens a new input channel and launches two
 * competing readers. One reader receives codes submitted through State.submit, and the other
 * collects fingerprint codes while the view is attached. Both readers send each code through
 * validatePinInput, and the first valid code runs the callback and then onDismiss. Cancelling the
 * session job closes the channel and renders null.
 */
@file:Suppress("DEPRECATION_ERROR", "DEPRECATION")

package com.talnemex.features.pinCode

import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.interactors.security.ValidatePinCodeInteractor
import com.talnemex.v3.items.MayRequirePinParams
import com.talnemex.v3.items.MayRequirePinValidation
import com.talnemex.v3.utils.FingerprintManager
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

class PinCodeValidationHelper(
    private val isViewAttached: BroadcastChannel<Boolean>,
    private val onStateChanged: (State?) -> Unit,
    private val onPinChangeRequested: () -> Unit
) {
    /**
     * submit sends a code to whichever session is current, and dismiss cancels that session.
     */
    data class State(
        val status: Status,
        val fingerprintAvailable: Boolean,
        val submit: (String) -> Unit,
        val goToChangePin: () -> Unit,
        val dismiss: () -> Unit
    )

    sealed class Status {
        object Idle : Status()

        object Loading : Status()

        object WrongCode : Status()

        data class FingerprintReadingError(val message: String) : Status()

        object CodeVerificationError : Status()
    }

    private val validate = ValidatePinCodeInteractor()

    @ExperimentalCoroutinesApi
    private var activeJob: Job? = null
    @ExperimentalCoroutinesApi
    private var pinInput: Channel<String>? = null
    /**
     * Read once per helper instance, on first use.
     */
    private val isFingerprintAvailable: Boolean by lazy {
        FingerprintManager.isFingerprintAvailable()
    }

    @ExperimentalCoroutinesApi
    suspend fun <Params, Result> runWithPinValidationIfNeeded(
        params: Params,
        taskMayRequirePin: suspend (MayRequirePinParams<Params>) -> MayRequirePinValidation<Result>
    ): Result {
        // The first attempt passes only the params. Validation is requested only when the result
        // says it is needed.
        var result = taskMayRequirePin(MayRequirePinParams(params))

        if (result.pinValidationRequired) {
            // result is replaced only from the callback, so only after a code is accepted before
            // the session ends.
            requestPin {
                result = taskMayRequirePin(MayRequirePinParams(params, true))
            }
        }

        @Suppress("UNCHECKED_CAST")
        return result.data as Result
    }

    suspend fun requestPinIfRequiredForSecurity(doWhenPinValidated: suspend () -> Unit) {
        val pinRequired = PinVerificationManager
            .isPinCheckRequiredForSecurity()
            .await()

        if (!pinRequired) {
            doWhenPinValidated()
        } else {
            requestPin(doWhenPinValidated)
        }
    }

    @ExperimentalCoroutinesApi
    suspend fun requestPin(
        doWhenPinValidated: suspend () -> Unit
    ) {
        // coroutineScope keeps the caller suspended until the session job and both readers have
        // finished.
        coroutineScope {
            val input = Channel<String>()
            pinInput = input

            // Ending the previous session makes its completion handler run. That handler checks
            // the channel's identity so it does not clear this new channel.
            activeJob?.cancel()
            activeJob = launch {
                renderStatus(Status.Idle)
                launch { waitForValidCodeInputAndDismiss(doWhenPinValidated) }
                launch { waitForCodeFromFingerprintAndDismiss(doWhenPinValidated) }
            }
            // Runs on normal completion or on cancellation, so the UI is always cleared with a
            // null state.
            activeJob?.invokeOnCompletion {
                input.cancel()
                if (pinInput === input) pinInput = null
                renderStatus(null)
            }
            activeJob?.join()
        }
    }

    @ExperimentalCoroutinesApi
    internal suspend fun waitForCodeFromFingerprintAndDismiss(doWhenPinValidated: suspend () -> Unit) {
        isViewAttached
            .openSubscription()
            .consumeAsFlow()
            .transformLatest { attached ->
                emitAll(
                    when {
                        // transformLatest drops the running fingerprint observation whenever
                        // attachment changes. Detaching, or a null flow, stops reading without
                        // ending the collector.
                        attached && isFingerprintAvailable -> FingerprintManager.observeFingerprintCode() ?: emptyFlow()
                        else -> emptyFlow()
                    }
                )
            }
            .collect { fingerprintResult ->
                when (fingerprintResult) {
                    is FingerprintManager.Result.Pin -> {
                        if (!validatePinInput(fingerprintResult.code)) {
                            // A rejected fingerprint code leaves the collector running and waiting
                            // for the next result.
                            return@collect
                        }

                        doWhenPinValidated()
                        onDismiss()
                    }

                    is FingerprintManager.Result.Error -> {
                        renderStatus(Status.FingerprintReadingError(fingerprintResult.message))
                    }
                }
            }
    }

    @ExperimentalCoroutinesApi
    internal suspend fun waitForValidCodeInputAndDismiss(doWhenPinValidated: suspend () -> Unit) {
        // Keeps reading entered codes until one is confirmed as valid
        while (true) {
            // If no channel is set, the loop returns without running the callback.
            if (validatePinInput(pinInput?.receive() ?: return)) {
                break
            }
        }

        doWhenPinValidated()
        onDismiss()
    }

    @ExperimentalCoroutinesApi
    internal suspend fun validatePinInput(code: String): Boolean {
        renderStatus(Status.Loading)

        // Any failure of the check, whether thrown or emitted, becomes null here.
        val isValid = runCatching { validate.interact(code).await() }
            .getOrNull()

        // For example, false shows WrongCode, an error shows CodeVerificationError, and true shows
        // Idle again.
        when (isValid) {
            false -> renderStatus(Status.WrongCode)
            null -> renderStatus(Status.CodeVerificationError)
            else -> renderStatus(Status.Idle)
        }

        return isValid == true
    }

    @ExperimentalCoroutinesApi
    private fun onCodeEntered(code: String) {
        // The channel has no buffer, so offer drops the code unless a reader is already suspended
        // in receive.
        pinInput?.offer(code)
    }

    @ExperimentalCoroutinesApi
    internal fun renderStatus(status: Status?) {
        // A null status hides the PIN UI. Each render builds a new State with the current
        // fingerprint availability.
        onStateChanged(
            status?.let {
                State(
                    status = it,
                    fingerprintAvailable = isFingerprintAvailable,
                    submit = ::onCodeEntered,
                    goToChangePin = onPinChangeRequested,
                    dismiss = ::onDismiss
                )
            }
        )
    }

    @ExperimentalCoroutinesApi
    internal fun onDismiss() {
        // Called from inside a reader, this cancels that reader's own session as well as the other
        // reader.
        activeJob?.cancel()
        activeJob = null
    }
}
