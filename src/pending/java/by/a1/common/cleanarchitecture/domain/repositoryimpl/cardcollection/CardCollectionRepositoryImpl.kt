/*
 * Supplies a card collection by id as a flow, fetching it from the API through a cache keyed by
 * class and id. The fetch turns the raw API result into a Result, treating a server body that
 * reports errors or a status of 400 or more as a failure. It then unwraps that Result and throws
 * on failure. Null cache values are dropped and any thrown error ends the flow silently, so
 * collectors receive either a collection or nothing.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.cardcollection

import by.a1.common.cleanarchitecture.data.mapper.cardcollections.CardCollectionMapper
import by.a1.common.cleanarchitecture.data.model.api.general.BaseServerResponse
import by.a1.common.cleanarchitecture.data.model.api.general.MetaResponse
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.cleanarchitecture.network.result.ResultFailureException
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import toothpick.InjectConstructor
import unnamed.CardCollectionRepository
import by.a1.common.cleanarchitecture.network.result.Result.Failure
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.network.result.Result.Success
import unnamed.cachedFlow
import by.a1.common.cleanarchitecture.network.result.safeApiResult

@InjectConstructor
class CardCollectionRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val cardCollectionMapper: CardCollectionMapper
) : CardCollectionRepository {

    override fun observeCardCollection(
        collectionId: String
    ): Flow<CardCollection> =
        cachedFlow(
            CardCollection::class.java,
            collectionId,
            TimeUnit.DAYS.toMillis(1),
            -1L
        ) { fetchCardCollection(collectionId) }
            .filterNotNull()
            // errors end the flow without reaching the collector
            .catch { }

    private suspend fun fetchCardCollection(
        collectionId: String
    ): CardCollection {
        val apiResult = safeApiResult { apiProvider.fetchCardCollection(collectionId) }
        val result: Result<CardCollection> = when (apiResult) {
            is Success -> {
                val body = apiResult.data
                if (body is BaseServerResponse) {
                    val meta = body.meta ?: MetaResponse()
                    // A non-positive status falls back to 999 as the failure code; for example,
                    // status 0 yields 999 while 404 is kept.
                    val code = meta.status.takeIf { it > 0 } ?: 999
                    // Both checks must pass: status 200 with errors in the body still fails, and
                    // status 500 with no errors fails too.
                    if (!body.hasErrors() && meta.status < 400) {
                        Success(cardCollectionMapper.toCardCollection(body.data), meta.pagination)
                    } else {
                        // The message falls back from the description to the error field, then to
                        // the first listed error's title, and finally to a fixed text.
                        val errorDescription = body.errorDescription
                            ?: body.error
                            ?: body.errorsList.firstOrNull()?.title
                            ?: "\u0427\u0442\u043e-\u0442\u043e \u043f\u043e\u0448\u043b\u043e \u043d\u0435 \u0442\u0430\u043a.\n\u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0437\u0436\u0435."
                        Failure(code, Exception(errorDescription), null)
                    }
                } else {
                    // A body that is not a BaseServerResponse has no meta to check, so it is
                    // mapped directly and carries no pagination.
                    Success(cardCollectionMapper.toCardCollection(body.data), null)
                }
            }
            is Failure -> apiResult
        }
        // A failure is rethrown as an exception, so the producer lambda either returns a
        // collection or throws.
        return when (result) {
            is Success -> result.data
            is Failure -> throw ResultFailureException(result)
        }
    }
}
