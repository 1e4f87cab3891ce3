/*
 * Loads the FAQ platform list once, when the view model is created, and exposes the loading flag
 * and the result as state flows. Each platform's question sections come through a per-platform
 * cache shared by all instances. If platform loading fails, the built-in enum list is used
 * instead.
 */
package com.talnemex.smartphone.screens.help.faq

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.TvApplication
import com.talnemex.common.api.Api
import com.talnemex.common.content.faq.FaqPlatform
import com.talnemex.common.content.faq.QuestionPlatform
import com.talnemex.common.content.faq.QuestionSectionItem
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import com.talnemex.kotlin.extensions.coroutine.flowFromSuspend
import com.talnemex.kotlin.extensions.rx.await
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FaqViewModel : ViewModel() {

    val loading = MutableStateFlow<Boolean>(false)
    val platforms = MutableStateFlow<List<QuestionPlatform>?>(null)

    init {
        viewModelScope.launch {

            loading.value = true
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    // An empty response, or one where every id is null, makes takeIf return null,
                    // so error() throws inside runCatching and the fallback list is used.
                    Api().getQuestionPlatforms()
                        .await()
                        .takeIf {
                            // at least one platform must have an id
                            it.any {
                                it.id != null
                            }
                        }
                        ?.mapNotNull {
                            // Entries for which fromDto returns null are dropped, so the list can
                            // be shorter than the response.
                            QuestionPlatform.fromDto(it)
                        }
                        ?: error("Faq is broken.")
                }
            }
            loading.value = false
            result.onSuccess {
                platforms.value = it
            }
            result.onFailure {
                // fall back to the built-in platform list
                platforms.value = FaqPlatform.values().map {
                    QuestionPlatform(it.value, TvApplication.instance.getString(it.titleRes))
                }
            }
        }
    }

    fun getOrLoadSections(platform: QuestionPlatform): Flow<List<QuestionSectionItem>> = flowFromSuspend {
        // getOrPut creates the cache only on the first request for a given platform id; later
        // calls reuse it.
        sectionCaches.getOrPut(platform.id) {
            LastLoadedDataCache(
                TimeUnit.HOURS.toMillis(1)
            ) {
                withContext(Dispatchers.IO) {
                    kotlin.runCatching {
                        Api().getQuestionByPlatform(platform.id)
                            .groupBy { it.section }
                            .mapNotNull { QuestionSectionItem.fromDto(it.key, it.value) }
                    }.onFailure {
                        // Removing the entry means the next request builds a new cache and fetches
                        // again. This call still emits an empty list.
                        sectionCaches.remove(platform.id)
                    }.getOrNull() ?: listOf()
                }
            }
        }.getOrLoad()
    }


    companion object {
        /**
         * Kept in the companion object, so cached sections outlive any single view model.
         */
        private val sectionCaches = ConcurrentHashMap<String, LastLoadedDataCache<List<QuestionSectionItem>>>()

    }

}
