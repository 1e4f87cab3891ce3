package by.a1.common.content.banners.v1;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds GetAllV1BannersForPage for Toothpick by resolving a BannersRepository from the requesting
 * scope and passing it to the constructor. The repository type lives in the parent banners package
 * while this class is in v1. All flags are false, so each injection builds a new instance.
 */
public final class GetAllV1BannersForPage__Factory implements Factory<by.a1.common.content.banners.v1.GetAllV1BannersForPage> {
  @Override
  public GetAllV1BannersForPage createInstance(Scope scope) {
    // The lookup scope is the caller's own, so the BannersRepository depends on that scope chain's
    // bindings.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.banners.BannersRepository bannersRepository = targetScope.getInstance(by.a1.common.content.banners.BannersRepository.class);
    return new by.a1.common.content.banners.v1.GetAllV1BannersForPage(bannersRepository);
  }
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
