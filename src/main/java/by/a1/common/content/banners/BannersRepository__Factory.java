/*
 * Creates BannersRepository from the BannersApiInterface bound in the calling scope. The
 * GetBigBanners and GetMiddleBanners factories in turn request this repository from their own
 * scope.
 */
package by.a1.common.content.banners;

import toothpick.Factory;
import toothpick.Scope;

public final class BannersRepository__Factory implements Factory<BannersRepository> {
  @Override
  public BannersRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    BannersApiInterface api = targetScope.getInstance(BannersApiInterface.class);
    return new BannersRepository(api);
  }

  /**
   * Returning false for each flag marks the repository as unscoped to Toothpick, so this factory
   * builds a new one per lookup.
   */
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
