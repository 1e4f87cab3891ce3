package by.a1.common.cleanarchitecture.data.repository.continuewatching

/**
 * The continue-watching store the use cases are given; they reach its members through
 * ContinueWatchingRepositoryImpl.
 */
interface ContinueWatchingRepository
