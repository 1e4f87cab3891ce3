package com.talnemex.kotlin.extensions.coroutine

import kotlinx.coroutines.CoroutineExceptionHandler

/** [stubExceptionHandler] as the older callers ask for it. */
fun getStubExceptionHandler(): CoroutineExceptionHandler = stubExceptionHandler
