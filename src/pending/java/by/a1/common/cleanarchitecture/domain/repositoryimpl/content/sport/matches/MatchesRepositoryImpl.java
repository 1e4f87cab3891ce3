/*
 * Implements MatchesRepository around a single ApiProvider, which the constructor passes to
 * checkParameterNotNull before storing it.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.sport.matches;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import java.util.concurrent.ConcurrentHashMap;

import toothpick.InjectConstructor;

import unnamed.MatchesRepository;
import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class MatchesRepositoryImpl implements MatchesRepository {
    /**
     * Public and final: any caller can read it, but it stays fixed for the instance's lifetime.
     */
    public final ApiProvider apiProvider;

    public MatchesRepositoryImpl(ApiProvider apiProvider) {
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        this.apiProvider = apiProvider;
        new ConcurrentHashMap<>();
    }
}
