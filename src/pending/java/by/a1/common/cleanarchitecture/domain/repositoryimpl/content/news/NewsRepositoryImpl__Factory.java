/*
 * Builds NewsRepositoryImpl for Toothpick. createInstance resolves ApiProvider and NewsMapper from
 * the caller's scope and runs each through Intrinsics.checkNotNullParameter. It then
 * constructs the repository with no arguments, so neither value reaches the instance.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.news;

import by.a1.common.cleanarchitecture.data.mapper.content.news.NewsMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

import kotlin.jvm.internal.Intrinsics;

public final class NewsRepositoryImpl__Factory implements Factory<NewsRepositoryImpl> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public NewsRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The lookups still run, so both dependencies must be resolvable in this scope or its parents
    // even though the new object does not keep them.
    ApiProvider apiProvider = (ApiProvider) targetScope.getInstance(ApiProvider.class);
    NewsMapper newsMapper = (NewsMapper) targetScope.getInstance(NewsMapper.class);
    Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
    Intrinsics.checkNotNullParameter(newsMapper, "newsMapper");
    NewsRepositoryImpl newsRepositoryImpl = new NewsRepositoryImpl();
    return newsRepositoryImpl;
  }
}
