/*
 * Provides AuthConfigMetaDescriptionMapper to Toothpick via its no-argument constructor, leaving
 * the passed scope untouched.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.auth;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AuthConfigMetaDescriptionMapper__Factory implements Factory<AuthConfigMetaDescriptionMapper> {
  @Override
  public AuthConfigMetaDescriptionMapper createInstance(Scope scope) {
    return new AuthConfigMetaDescriptionMapper();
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
    // No scope annotation means Toothpick may create the mapper in whatever scope asks for it
    // rather than a fixed one.
    return false;
  }
}
