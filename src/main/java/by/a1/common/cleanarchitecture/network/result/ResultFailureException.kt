package by.a1.common.cleanarchitecture.network.result

/**
 * An [Exception] that wraps a [Result.Failure], keeping its http code and raw response body.
 */
class ResultFailureException(
    val failure: Result.Failure,
) : Exception(failure.error.message, failure.error)
