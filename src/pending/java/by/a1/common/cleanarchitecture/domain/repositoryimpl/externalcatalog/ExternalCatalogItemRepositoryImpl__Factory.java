/*
 * Lets Toothpick build ExternalCatalogItemRepositoryImpl by fetching its ApiProvider and
 * ExternalCatalogItemMapper from the requesting scope and handing them to the constructor, which
 * checks them. Every annotation flag is false and the scope is returned unchanged, so nothing is
 * cached and each request gives a fresh repository.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.externalcatalog;

import by.a1.common.cleanarchitecture.data.mapper.externalcatalog.ExternalCatalogItemMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class ExternalCatalogItemRepositoryImpl__Factory implements Factory<ExternalCatalogItemRepositoryImpl> {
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
  public ExternalCatalogItemRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    ExternalCatalogItemMapper externalCatalogItemMapper = targetScope.getInstance(ExternalCatalogItemMapper.class);
    ExternalCatalogItemRepositoryImpl externalCatalogItemRepositoryImpl = new ExternalCatalogItemRepositoryImpl(apiProvider, externalCatalogItemMapper);
    return externalCatalogItemRepositoryImpl;
  }
}
