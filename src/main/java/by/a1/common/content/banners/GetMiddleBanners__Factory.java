/*
 * Builds GetMiddleBanners the same way GetBigBanners is built, from one BannersRepository resolved
 * in the requesting scope.
 */
package by.a1.common.content.banners;

import toothpick.Factory;
import toothpick.Scope;

public final class GetMiddleBanners__Factory implements Factory<GetMiddleBanners> {
  @Override
  public GetMiddleBanners createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    BannersRepository repository = targetScope.getInstance(BannersRepository.class);
    return new GetMiddleBanners(repository);
  }

  /**
   * Every flag is false, so Toothpick neither ties the result to a scope nor keeps it as a
   * singleton, and no releasable handling applies.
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
