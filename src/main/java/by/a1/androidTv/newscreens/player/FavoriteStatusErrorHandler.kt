package by.a1.androidTv.newscreens.player

import kotlinx.coroutines.flow.FlowCollector

// При ошибке флоу избранного эмитим null вместо падения.
private suspend fun FlowCollector<Boolean?>.emitNullOnError(e: Throwable) = emit(null)
