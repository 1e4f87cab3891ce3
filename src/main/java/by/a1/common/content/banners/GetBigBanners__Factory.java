/*
 * Supplies GetBigBanners with a BannersRepository taken from the scope it is requested in. It
 * shares that single dependency type with GetMiddleBanners.
 */
package by.a1.common.content.banners;

import toothpick.Factory;
import toothpick.Scope;

public final class GetBigBanners__Factory implements Factory<GetBigBanners> {
  @Override
  public GetBigBanners createInstance(Scope scope) {
    // Because getTargetScope returns its argument unchanged, the lookup starts in the caller's
    // scope rather than a fixed one.
    Scope targetScope = getTargetScope(scope);
    BannersRepository repository = targetScope.getInstance(BannersRepository.class);
    return new GetBigBanners(repository);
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
