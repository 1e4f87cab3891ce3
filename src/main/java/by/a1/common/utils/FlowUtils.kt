package by.a1.common.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.zip

/**
 * Zips three flows by pairing the first two and then zipping the pair with the third.
 */
fun <T1, T2, T3, R> zip(
    flow1: Flow<T1>,
    flow2: Flow<T2>,
    flow3: Flow<T3>,
    transform: suspend (T1, T2, T3) -> R,
): Flow<R> = flow1.zip(flow2) { t1, t2 -> t1 to t2 }
    .zip(flow3) { (t1, t2), t3 -> transform(t1, t2, t3) }
