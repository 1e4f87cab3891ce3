package by.a1.common.utils

import by.a1.common.api.errors.ApiError

/**
 * Handler that ignores any [ApiError].
 */
fun handleNetworkThrowable(): ApiError.() -> Nothing? = { null }
