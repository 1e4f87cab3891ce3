/*
 * Holds the competition mapper and API provider for CompetitionRepository, plus a per-instance
 * concurrent map. The constructor passes each dependency to checkParameterNotNull before storing
 * it.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.sport.competition;

import by.a1.common.cleanarchitecture.data.mapper.content.sport.competition.CompetitionMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import java.util.concurrent.ConcurrentHashMap;

import toothpick.InjectConstructor;

import unnamed.CompetitionRepository;
import kotlin.jvm.internal.Intrinsics;

@InjectConstructor
public final class CompetitionRepositoryImpl implements CompetitionRepository {
    public final CompetitionMapper competitionMapper;
    public final ApiProvider apiProvider;

    /**
     * This is a raw ConcurrentHashMap, so its entries are untyped at compile time. It allows
     * concurrent access without external locking, and as a ConcurrentHashMap it rejects null keys
     * and values.
     */
    public final ConcurrentHashMap cache;

    public CompetitionRepositoryImpl(CompetitionMapper competitionMapper,
                                     ApiProvider apiProvider
    ) {
        Intrinsics.checkNotNullParameter(competitionMapper, "competitionMapper");
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        this.competitionMapper = competitionMapper;
        this.apiProvider = apiProvider;

        this.cache = new ConcurrentHashMap();
    }
}
