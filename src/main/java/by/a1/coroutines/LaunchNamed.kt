package by.a1.coroutines

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Launches [block] on the IO dispatcher of [dispatchers], under the coroutine [name] when one is given. */
fun CoroutineScope.launchNamed(
    dispatchers: AppDispatchers,
    name: String? = null,
    block: suspend CoroutineScope.() -> Unit,
): Job = launch(if (name != null) dispatchers.io + CoroutineName(name) else dispatchers.io, block = block)
