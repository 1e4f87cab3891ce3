/*
 * Base for server responses that answers error-code lookups and pagination checks from meta. Codes
 * from errors and the single error string go into one lazily built set, which hasErrors, errorsSet
 * and hasError share.
 */
package by.a1.common.api.response

import by.a1.common.api.meta.ApiErrorDto
import by.a1.common.api.meta.Meta

//region errors handling and pagination
/**
 * общий абстрактный класс ответа сервера
 * обеспечивает:
 * - унифицированную обработку ошибок
 * - обработку пагинации
 */
abstract class BaseServerResponse {
    abstract var meta: Meta
    abstract var errors: List<ApiErrorDto>?
    abstract var error: String?
    abstract var errorDescription: String?

    val errorsList: List<ApiErrorDto> get() = errors ?: emptyList()

    fun hasErrors(): Boolean {
        ensureErrorsSet()
        return cachedErrorsSet?.isNotEmpty() == true
    }

    private var cachedErrorsSet: HashSet<String>? = null

    /**
     * The set is built once on first use and never rebuilt, so later changes to errors or error
     * are not seen.
     */
    private fun ensureErrorsSet() {
        if (cachedErrorsSet != null) return
        cachedErrorsSet = HashSet()
        errors?.map { cachedErrorsSet?.add(it.code) }
        error?.let { cachedErrorsSet?.add(it) }
    }

    val errorsSet: HashSet<String>
        get() {
            ensureErrorsSet()
            return cachedErrorsSet ?: HashSet<String>()
        }

    fun hasError(errorCode: String?): Boolean {
        ensureErrorsSet()
        return cachedErrorsSet?.contains(errorCode) == true
    }

    val paginationLoadingOffset: Int
        get() = meta.pagination.lastItemIndex()

    val paginationTotalCount: Int
        get() = meta.pagination.total

    /**
     * For example, total 50 with lastItemIndex 20 gives true, while 50 with 50 gives false.
     */
    fun hasMore(): Boolean = paginationTotalCount > paginationLoadingOffset
}
//endregion
