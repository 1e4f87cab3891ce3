/*
 * Toothpick factory that builds a new ExternalCatalogPackageInfoItemMapper on every request; the
 * class takes no constructor arguments.
 */
package by.a1.common.cleanarchitecture.data.mapper.externalcatalog;

import toothpick.Factory;
import toothpick.Scope;

public final class ExternalCatalogPackageInfoItemMapper__Factory implements Factory<by.a1.common.cleanarchitecture.data.mapper.externalcatalog.ExternalCatalogPackageInfoItemMapper> {
  /**
   * The requesting scope is returned unchanged, so the instance belongs to whichever scope asked.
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  /**
   * Since every annotation flag is false, this runs on each lookup and no instance is shared.
   */
  @Override
  public ExternalCatalogPackageInfoItemMapper createInstance(Scope scope) {
        return new ExternalCatalogPackageInfoItemMapper();
  }
}
