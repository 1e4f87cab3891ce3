/*
 * Builds a GetAllV1BannersForPage for Toothpick by fetching its single BannersRepository
 * dependency from the requesting scope and passing it to the constructor. All annotation flags
 * report false, so the object is unscoped and a new one is created for each request.
 */
package com.talnemex.common.content.banners.v1;

import com.talnemex.common.content.banners.BannersRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class GetAllV1BannersForPage__Factory implements Factory<GetAllV1BannersForPage> {
  @Override
  public GetAllV1BannersForPage createInstance(Scope scope) {
    // Because getTargetScope returns its argument, the lookup below runs in the scope the caller
    // passed in.
    scope = getTargetScope(scope);
    Object param1 = scope.getInstance(BannersRepository.class);
    GetAllV1BannersForPage target = new GetAllV1BannersForPage(
        (BannersRepository) param1
    );
    return target;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
