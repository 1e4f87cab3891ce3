/*
 * Stores an API provider and a watch-progress mapper as the WatchProgressRepository
 * implementation, both injected by Toothpick through the constructor.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.watchprogress;

import by.a1.common.cleanarchitecture.data.mapper.watchprogress.WatchProgressMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import org.jetbrains.annotations.NotNull;

import toothpick.InjectConstructor;

import unnamed.WatchProgressRepository;

/**
 * Its companion factory passes the provider first and the mapper second, matching this
 * constructor.
 */
@InjectConstructor
public final class WatchProgressRepositoryImpl implements WatchProgressRepository {

    public final ApiProvider apiProvider;
    public final WatchProgressMapper watchProgressMapper;

    public WatchProgressRepositoryImpl(@NotNull final ApiProvider apiProvider,
                                @NotNull final WatchProgressMapper watchProgressMapper) {

        this.apiProvider = apiProvider;
        this.watchProgressMapper = watchProgressMapper;
    }
}
