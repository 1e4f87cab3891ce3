/*
 * Toothpick factory for AccessTokenMapper. It uses the caller's scope unchanged, every annotation
 * query answers false, and it resolves no dependencies.
 */
package by.a1.common.cleanarchitecture.data.mapper.auth;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class AccessTokenMapper__Factory implements Factory<by.a1.common.cleanarchitecture.data.mapper.auth.AccessTokenMapper> {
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
      public by.a1.common.cleanarchitecture.data.mapper.auth.AccessTokenMapper createInstance(Scope scope) {
    // No dependencies are needed, so every call returns a new mapper and leaves the scope
    // untouched.
    return new by.a1.common.cleanarchitecture.data.mapper.auth.AccessTokenMapper();
  }
}
