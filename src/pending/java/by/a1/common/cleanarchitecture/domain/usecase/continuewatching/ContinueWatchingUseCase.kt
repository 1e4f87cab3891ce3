/*
 * Keeps the continue-watching repository in step with the active user profile. On construction it
 * starts a collector in the injected scope. On each distinct profile, the collector passes the
 * profile id (null when there is none) to the repository and then refreshes the server snapshot,
 * in that order. refresh runs the same two steps on demand for the current profile.
 * saveServerSnapshot records the request before the send is started in the repository's own scope.
 */
package by.a1.common.cleanarchitecture.domain.usecase.continuewatching

import by.a1.common.cleanarchitecture.domain.model.user.profile.ProfileItem
import by.a1.common.cleanarchitecture.domain.repositoryimpl.continuewatching.ContinueWatchingRepositoryImpl
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

import toothpick.InjectConstructor

import unnamed.ContinueWatchingRepository
import unnamed.ContinueWatchingRequest
import unnamed.jo1
import unnamed.l93
import unnamed.x11

@Singleton
@InjectConstructor
class ContinueWatchingUseCase(
    private val repository: ContinueWatchingRepository,
    private val userProfileUseCase: UserProfileUseCase,
    private val scope: CoroutineScope,
) {
    private val cache = ConcurrentHashMap<Any, Any>()
    private val lock = Any()
    private val state = MutableStateFlow(emptySet<Any>())

    init {
        scope.launch {
            // distinctUntilChanged drops repeats of an equal profile. collectLatest cancels a
            // session switch and refresh that is still running when a newer profile arrives, so
            // only the latest profile's refresh completes.
            userProfileUseCase.observeProfile()
                .distinctUntilChanged()
                .collectLatest { profile ->
                    (repository as ContinueWatchingRepositoryImpl).onSessionChanged(profile?.id)
                    (repository as ContinueWatchingRepositoryImpl).refreshServerSnapshot()
                }
        }
    }

    fun saveServerSnapshot(request: ContinueWatchingRequest): x11 {
        val repositoryImpl = repository as ContinueWatchingRepositoryImpl
        // The request is stored under a fixed key, so each call replaces the previously recorded
        // snapshot request.
        repositoryImpl.requests.put("server_snapshot", request)
        return jo1.m1(repositoryImpl.repositoryScope) { repositoryImpl.sendServerSnapshot(request) }
    }

    fun observeItems(currentContentSlugs: List<String?>): l93 {
        val repositoryImpl = repository as ContinueWatchingRepositoryImpl
        return jo1.v0(jo1.b1(repositoryImpl.itemsUpdates) { items -> repositoryImpl.filterItems(items, currentContentSlugs) })
    }

    suspend fun refresh() {
        val profile: ProfileItem? = userProfileUseCase.profileRepository.getCurrentProfile()
        (repository as ContinueWatchingRepositoryImpl).onSessionChanged(profile?.id)
        (repository as ContinueWatchingRepositoryImpl).refreshServerSnapshot()
    }
}
