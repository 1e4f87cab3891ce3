/*
 * Holds an API provider, a program info mapper and a per-instance concurrent cache for
 * ProgramsInfoRepository. The constructor checks both dependencies and starts the cache empty.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.programs;

import by.a1.common.cleanarchitecture.data.mapper.content.programs.ProgramInfoMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import java.util.concurrent.ConcurrentHashMap;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ProgramsInfoRepository;

@InjectConstructor
public final class ProgramsInfoRepositoryImpl implements ProgramsInfoRepository {

    public final ApiProvider apiProvider;
    public final ProgramInfoMapper programInfoMapper;

    /**
     * The map is raw-typed, so its keys and values are unchecked, and ConcurrentHashMap rejects
     * null keys and values. Each instance gets its own map.
     */
    public final ConcurrentHashMap cache;

    public ProgramsInfoRepositoryImpl(ApiProvider apiProvider, ProgramInfoMapper programsInfoMapper) {
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        Intrinsics.checkNotNullParameter(programsInfoMapper, "programsInfoMapper");
        this.apiProvider = apiProvider;
        this.programInfoMapper = programsInfoMapper;
        this.cache = new ConcurrentHashMap<>();
    }
}
