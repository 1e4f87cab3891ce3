/*
 * Toothpick factory that creates a new ExternalCatalogItemMapper for each lookup, resolving its
 * package-info mapper and image resolver first.
 */
package by.a1.common.cleanarchitecture.data.mapper.externalcatalog;

import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver;

import toothpick.Factory;
import toothpick.Scope;

public final class ExternalCatalogItemMapper__Factory implements Factory<by.a1.common.cleanarchitecture.data.mapper.externalcatalog.ExternalCatalogItemMapper> {
  /**
   * Dependencies resolve from the requesting scope itself, since it is returned unchanged.
   */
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

  /**
   * No scope, singleton or releasable flag is set, so Toothpick never caches the created mapper.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public ExternalCatalogItemMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ExternalCatalogPackageInfoItemMapper externalCatalogPackageInfoItemMapper = targetScope.getInstance(ExternalCatalogPackageInfoItemMapper.class);
    ImageUrlResolver imageUrlResolver = targetScope.getInstance(ImageUrlResolver.class);
    // Arguments follow the constructor order, and the constructor rejects either one if it is
    // null.
    return new ExternalCatalogItemMapper(externalCatalogPackageInfoItemMapper, imageUrlResolver);
  }
}
