/*
 * Toothpick factory that resolves a PromoInfoMapper and hands it to a new PromoCodeMapper on every
 * call. The target scope is the passed scope itself. All annotation flags are false, so the mapper
 * is not kept as a singleton or released with a scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.promocode.promocode;

import by.a1.common.cleanarchitecture.data.mapper.promocode.info.PromoInfoMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class PromoCodeMapper__Factory implements Factory<PromoCodeMapper> {
  @Override
  public PromoCodeMapper createInstance(Scope scope) {
    // The lookup goes through getTargetScope, so any change to the target scope also changes where
    // this dependency is resolved.
    PromoInfoMapper promoInfoMapper = getTargetScope(scope).getInstance(PromoInfoMapper.class);
    return new PromoCodeMapper(promoInfoMapper);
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
