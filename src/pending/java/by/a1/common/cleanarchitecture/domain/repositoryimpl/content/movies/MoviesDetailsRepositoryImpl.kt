/*
 * Loads movie details by id through a PagedLoader whose fetch function is loadMovieDetails, and
 * exposes each result as a flow of items with error handling. loadMovieDetails requests the API,
 * checks the server response the same way for status and errors, and maps the payload with
 * movieDetailsMapper. Failures are thrown as exceptions, so errors reach the loader and
 * CatchingFlow as exceptions rather than as returned values.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.movies

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentStorageTimeMapper
import by.a1.common.cleanarchitecture.data.mapper.content.movies.MovieDetailsMapper
import by.a1.common.cleanarchitecture.data.model.api.general.BaseServerResponse
import by.a1.common.cleanarchitecture.data.model.api.general.MetaResponse
import by.a1.common.cleanarchitecture.data.model.api.general.OneItemResponse
import by.a1.common.cleanarchitecture.data.model.content.movies.MovieDetailsResponse
import by.a1.common.content.movies.MovieDetailsItem
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor
import unnamed.CatchingFlow
import by.a1.common.cleanarchitecture.network.result.Result.Failure
import unnamed.FlowErrorHandler
import unnamed.MoviesDetailsRepository
import unnamed.PagedLoader
import by.a1.common.cleanarchitecture.network.result.Result.Success
import unnamed.requestSuspend

/**
 * Provides all the data related to movie details
 */
@InjectConstructor
class MoviesDetailsRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val movieDetailsMapper: MovieDetailsMapper,
    contentStorageTimeMapper: ContentStorageTimeMapper,
) : MoviesDetailsRepository
{
    // The loader is keyed by movie id and calls loadMovieDetails for each key it loads.
    private val detailsLoader: PagedLoader<String, MovieDetailsItem> = PagedLoader(
        MovieDetailsItem::class.java,
        ::loadMovieDetails,
        30,
    )

    private suspend fun loadMovieDetails(
        movieId: String
    ): MovieDetailsItem {
        val result = requestSuspend {
            apiProvider.requestMovieDetails(movieId)
        }

        // A server response carrying errors or an error status becomes a failure
        val mapped = when (result) {
            is Success<*> -> {
                val data = result.data
                if (data is BaseServerResponse) {
                    val meta = data.meta ?: MetaResponse()
                    // Any status of zero or below is reported as 999, so status 0 gives 999 and
                    // 404 stays 404.
                    val code = meta.status.takeIf { it > 0 } ?: 999
                    // The payload is mapped only when there are no errors and the status is below
                    // 400. Status 400 or higher becomes a Failure even when the errors list is
                    // empty.
                    if (!data.hasErrors() && meta.status < 400) {
                        val item = movieDetailsMapper.toMovieDetailsItem(
                            (data as OneItemResponse<*>).data as MovieDetailsResponse
                        )
                        Success(item, meta.pagination)
                    } else {
                        val message = data.errorDescription
                            ?: data.error
                            ?: data.errorsList.firstOrNull()?.title
                            ?: "\u0427\u0442\u043e-\u0442\u043e \u043f\u043e\u0448\u043b\u043e \u043d\u0435 \u0442\u0430\u043a.\n\u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0437\u0436\u0435."
                        Failure(code, Exception(message), null)
                    }
                } else {
                    // A response that is not a BaseServerResponse skips the status check, is
                    // mapped directly and carries no pagination.
                    val item = movieDetailsMapper.toMovieDetailsItem(
                        (data as OneItemResponse<*>).data as MovieDetailsResponse
                    )
                    Success(item, null)
                }
            }
            is Failure -> result
        }

        // A Failure rethrows its own exception unwrapped, so a caller sees the server message as
        // the exception message.
        return when (mapped) {
            is Success<*> -> mapped.data as MovieDetailsItem
            is Failure -> throw mapped.exception
        }
    }

    // Each emission from the loader is reduced to its data, and errors raised while loading are
    // passed to FlowErrorHandler through CatchingFlow.
    override fun getMovieDetails(movieId: String) =
        CatchingFlow(detailsLoader.load(movieId).map { it.data }, FlowErrorHandler(3, 9, null))
}
