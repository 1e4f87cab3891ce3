/*
 * Sends technical information to the server and fetches a speed-test link, wrapping each outcome
 * in a Result emitted by a single-value Flow. Both operations call the API service built by
 * ApiProvider with the AUTH client. Sending maps the domain model to post data with reverseMap,
 * maps the response to a status, and turns thrown exceptions into Failure values with a numeric
 * code and, for HTTP errors, the raw error body. The speed-test path instead relies on
 * safeApiResult and then inspects the response's meta status and error fields to decide between
 * Success and Failure.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.technicalInformation

import by.a1.common.api.response.OneItemResponse
import by.a1.common.cleanarchitecture.data.mapper.technicalinformation.TechnicalInformationPostDataMapper
import by.a1.common.cleanarchitecture.data.mapper.technicalinformation.TechnicalInformationSpeedtestLinkMapper
import by.a1.common.cleanarchitecture.data.mapper.technicalinformation.TechnicalInformationStatusMapper
import by.a1.common.cleanarchitecture.data.model.technicalinformation.TechnicalInformationSpeedtestLinkResponse
import by.a1.common.cleanarchitecture.data.repository.technicalinformation.TechnicalInformationApi
import by.a1.common.cleanarchitecture.data.repository.technicalinformation.TechnicalInformationRepository
import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformation
import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformationSpeedtestLinkData
import by.a1.common.cleanarchitecture.domain.model.technicalInformation.TechnicalInformationStatus
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.network.result.safeApiResult
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType

import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import retrofit2.HttpException

import toothpick.InjectConstructor

@InjectConstructor
class TechnicalInformationRepositoryImpl(
    private val apiProvider: ApiProvider,
    private val technicalInformationPostDataMapper: TechnicalInformationPostDataMapper,
    private val technicalInformationStatusMapper: TechnicalInformationStatusMapper,
    private val technicalInformationSpeedtestLinkMapper: TechnicalInformationSpeedtestLinkMapper
): TechnicalInformationRepository {

    /**
     * A getter, not a stored value, so every access calls createService again.
     */
    private val api
        get() = apiProvider.createService(TechnicalInformationApi::class.java, ClientType.AUTH)

    override suspend fun sendInformation(information: TechnicalInformation):
            Flow<Result<TechnicalInformationStatus>> {
        // The flow is cold, so the request runs again on each collection and emits exactly one
        // Result.
        return flow { emit(sendInformationResult(information)) }
    }

    @Suppress("TooGenericExceptionCaught")
    private suspend fun sendInformationResult(information: TechnicalInformation):
            Result<TechnicalInformationStatus> {
        return try {
            val response =
                api.sendInformation(
                    postData = technicalInformationPostDataMapper.reverseMap(information)
                )
            Result.Success(data = technicalInformationStatusMapper.map(response))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: UnknownHostException) {
            // UnknownHostException is an IOException, so its code from getErrorCode is -1; the
            // original exception is replaced by a fixed message.
            Result.Failure(
                error = IOException("\u0412\u044b \u043d\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u044b \u043a \u0418\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u0443. \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u043f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u0438 \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443."),
                code = getErrorCode(exception)
            )
        } catch (exception: Exception) {
            // Catch-all for everything else; only an HttpException gets a non-null rawBody.
            Result.Failure(error = exception, code = getErrorCode(exception), rawBody = getErrorBody(exception))
        }
    }

    /**
     * Maps an exception to a code, for example an HttpException with status 500 gives 500, a
     * SocketTimeoutException (an IOException) gives -1, and an IllegalStateException gives 999.
     */
    private fun getErrorCode(exception: Throwable): Int =
        when (exception) {
            is HttpException -> {
                exception.code()
            }
            is IOException -> {
                -1
            }
            else -> {
                999
            }
        }

    override suspend fun getSpeedTestLink():
            Flow<Result<TechnicalInformationSpeedtestLinkData>> {
        return flow {
            val apiResult = safeApiResult {
                api.getSpeedTestLink()
            }

            val result = when (apiResult) {
                is Result.Success -> {
                    val serverResponse = apiResult.data

                    // A non-positive status falls back to 999, for example status 0 gives 999
                    // while status 404 stays 404.
                    val code = serverResponse.meta.status.takeIf { it > 0 } ?: 999

                    // Success needs both no reported errors and a status below 400; a status of 0
                    // passes this check even though its code above became 999.
                    if (!serverResponse.hasErrors() && serverResponse.meta.status < 400) {
                        // The cast is unchecked, so a response of another OneItemResponse payload
                        // type would only fail later when data is used.
                        @Suppress("UNCHECKED_CAST")
                        serverResponse as OneItemResponse<TechnicalInformationSpeedtestLinkResponse>
                        Result.Success(
                            data = technicalInformationSpeedtestLinkMapper.map(serverResponse.data),
                            pagination = serverResponse.meta.pagination
                        )
                    } else {
                        // The message comes from the first non-null of errorDescription, error and
                        // the first errorsList title, with a fixed text when all are missing.
                        val errorText: String = serverResponse.errorDescription
                            ?: serverResponse.error
                            ?: serverResponse.errorsList.firstOrNull()?.title
                            ?: "\u0427\u0442\u043e-\u0442\u043e \u043f\u043e\u0448\u043b\u043e \u043d\u0435 \u0442\u0430\u043a.\n\u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0437\u0436\u0435."
                        Result.Failure(
                            error = Exception(errorText),
                            code = code
                        )
                    }
                }
                is Result.Failure -> {
                    // A transport-level Failure from safeApiResult is passed through unchanged.
                    apiResult
                }
            }

            emit(result)
        }
    }

    private fun getErrorBody(exception: Throwable): String? =
        if (exception is HttpException) {
            // Reading the error body with string() consumes it, so it can only be read this way
            // once per response.
            exception.response()?.errorBody()?.string()
        } else {
            null
        }
}
