@file:JvmName("MvpPresenterLaunch")

package com.talnemex.mvp

import com.talnemex.mvp.tasks.ConflictResolvingStrategy
import com.talnemex.mvp.tasks.coroutines.CoroutineTask
import kotlinx.coroutines.CoroutineScope

/** Runs [block] on the main thread while the presenter's view stays attached. */
fun MvpPresenterBase<*>.launch(block: suspend CoroutineScope.() -> Unit) =
    runWhileViewAttached(CoroutineTask(Any(), ConflictResolvingStrategy.KEEP_LAST, block))
