/*
 * Toothpick factory that builds a new PromoInfoMapper on every request, with nothing to resolve.
 * The target scope is the caller's own scope and every annotation query returns false, so
 * instances are neither scoped, singleton nor releasable.
 */
package by.a1.common.cleanarchitecture.data.mapper.promocode.info;

import toothpick.Factory;
import toothpick.Scope;

public final class PromoInfoMapper__Factory implements Factory<PromoInfoMapper> {
  @Override
  public PromoInfoMapper createInstance(Scope scope) {
    return new PromoInfoMapper();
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
  public boolean hasScopeAnnotation() {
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
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
