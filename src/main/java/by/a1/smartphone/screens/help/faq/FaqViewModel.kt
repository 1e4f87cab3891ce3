/*
 * Loads the FAQ platform list once when the view model is created and publishes it, with a loading
 * flag, through state flows. If the request fails, it shows a fixed list built from FaqPlatform
 * instead. Question sections for each platform are fetched on demand through a flow. They are
 * cached per platform id in a map shared by all instances.
 */
package by.a1.smartphone.screens.help.faq

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.TvApplication
import by.a1.common.api.GeneralRepository
import by.a1.common.api.auth.device.DeviceInfo
import by.a1.common.content.faq.FaqPlatform
import by.a1.common.content.faq.QuestionPlatform
import by.a1.common.content.faq.QuestionSectionItem
import by.a1.common.helpers.cache.LastLoadedDataCache
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import toothpick.ktp.KTP

class FaqViewModel : ViewModel() {
    private val scope = KTP.openRootScope().openSubScope(DeviceInfo::class.java)
    private val generalRepository = scope.getInstance(GeneralRepository::class.java)
    /**
     * True only while the platform request is running.
     */
    val loading = MutableStateFlow(false)
    /**
     * Null until the first load finishes, then either the server list or the fallback list.
     */
    val platforms = MutableStateFlow<List<QuestionPlatform>?>(null)

    init {
        viewModelScope.launch {
            loading.value = true
            val platformsResult = withContext(Dispatchers.IO) {
                runCatching {
                    val platforms = generalRepository.getQuestionPlatforms()
                    // A list with no entry that has an id, including an empty list, counts as a
                    // failure, so the fallback list is shown.
                    if (platforms.firstOrNull { it.id != null } == null) throw IllegalStateException("Faq is broken.")
                    return@runCatching platforms.mapNotNull { QuestionPlatform.fromDto(it) }
                }
            }
            loading.value = false
            if (platformsResult.isSuccess) {
                // On success getOrDefault always returns the mapped list, never null.
                platforms.value = platformsResult.getOrDefault(null)
            }
            // Fall back to the built-in platform list when loading fails
            if (platformsResult.isFailure) {
                platforms.value =
                    FaqPlatform.values().map { QuestionPlatform(it.value, TvApplication.instance.getString(it.titleRes)) }
            }
        }
    }

    fun getOrLoadSections(platform: QuestionPlatform): Flow<List<QuestionSectionItem>> = flow {
        // The cache lives in the companion object, so entries outlive this view model and are
        // reused by later instances.
        val cache = sectionsCache.getOrPut(platform.id) {
            // Data is kept for one hour (3,600,000 ms). A failed request yields an empty list,
            // never an error, and drops the cache so that the next call asks again.
            LastLoadedDataCache(TimeUnit.HOURS.toMillis(1)) {
                withContext(Dispatchers.IO) {
                    runCatching {
                        // Questions are grouped by their section value, and groups that fromDto
                        // turns into null are dropped.
                        return@runCatching generalRepository.getQuestionByPlatform(platform.id)
                            .groupBy { it.section }
                            .mapNotNull { QuestionSectionItem.fromDto(it.key, it.value) }
                    }.onFailure {
                        sectionsCache.remove(platform.id)
                    }.getOrDefault(emptyList())
                }
            }
        }
        // Each collection emits exactly one list and then completes.
        emit(cache.getOrReload())
    }

    companion object {
        private val sectionsCache = ConcurrentHashMap<String, LastLoadedDataCache<List<QuestionSectionItem>>>()
    }
}
