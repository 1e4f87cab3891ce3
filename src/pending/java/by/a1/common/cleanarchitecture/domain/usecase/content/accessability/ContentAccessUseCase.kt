/*
 * Decides whether a piece of content may be played. The repository is asked only when the config
 * reports the TV hub capability and the content is not a trailer. Otherwise a fixed successful
 * status with an UNKNOWN reason is used. The suspending check looks at only the first status and
 * treats errors and missing answers as allowed.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.accessability

import by.a1.common.cleanarchitecture.domain.model.content.accessability.ContentAccessReasonType
import by.a1.common.cleanarchitecture.domain.model.content.accessability.ContentAccessStatus
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import toothpick.InjectConstructor
import unnamed.ContentAccessRepository
import by.a1.common.cleanarchitecture.network.result.Result.Failure
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.cleanarchitecture.network.result.Result.Success

@InjectConstructor
class ContentAccessUseCase(
    private val contentAccessRepository: ContentAccessRepository,
    private val configUseCase: ConfigUseCase
) {

    /**
     * Reads just one emission. A Failure, or a flow that ends without emitting, counts as
     * accessible, so only a Success with allowed false denies access.
     */
    suspend fun isContentAccessible(identity: ContentIdentity) =
        observeAccessStatus(identity).firstOrNull().let {
            when (it) {
                is Success -> it.value.allowed
                is Failure, null -> true
            }
        }

    fun observeAccessStatus(contentIdentity: ContentIdentity): Flow<Result<ContentAccessStatus>> {
        return if (configUseCase.config.haveTvHubCapability && contentIdentity.type != ContentType.TRAILER) {
            contentAccessRepository.observe(contentIdentity)
        } else {
            // The second Success argument is null here, and the status carries a true flag, so
            // this path never denies access.
            flowOf(Success(ContentAccessStatus.Other(ContentAccessReasonType.UNKNOWN, true), null))
        }
    }
}
