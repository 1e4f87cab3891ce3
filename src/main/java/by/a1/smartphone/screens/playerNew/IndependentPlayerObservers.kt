/*
 * Starts two collectors in one scope, one for content values and one for related values, and
 * returns both jobs.
 */
package by.a1.smartphone.screens.playerNew

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal object IndependentPlayerObservers {
    fun <Content, Related> launch(
        scope: CoroutineScope,
        contentFlow: Flow<Content>,
        relatedFlow: Flow<Related>,
        onContent: suspend (Content) -> Unit,
        onRelated: suspend (Related) -> Unit,
    ): IndependentPlayerObserverJobs {
        return IndependentPlayerObserverJobs(
            content = scope.launch { contentFlow.collectLatest { onContent(it) } },
            related = scope.launch { relatedFlow.collectLatest { onRelated(it) } },
        )
    }
}
