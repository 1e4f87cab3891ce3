/*
 * Toothpick factory for MsisdnDataMapper. It uses the scope it is given as is and answers false to
 * every annotation query.
 */
package by.a1.common.cleanarchitecture.data.mapper.auth;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class MsisdnDataMapper__Factory implements Factory<by.a1.common.cleanarchitecture.data.mapper.auth.MsisdnDataMapper> {
  @Override
  @SuppressWarnings("unchecked")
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
      public by.a1.common.cleanarchitecture.data.mapper.auth.MsisdnDataMapper createInstance(Scope scope) {
    // The constructor has no parameters, so a fresh instance is returned each time without any
    // scope lookup.
    return new by.a1.common.cleanarchitecture.data.mapper.auth.MsisdnDataMapper();
  }
}
