/*
 * Gives Toothpick a way to construct AuthConfigCellularAuthMapper, which needs no injected values,
 * so createInstance is a plain constructor call.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.auth;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AuthConfigCellularAuthMapper__Factory implements Factory<AuthConfigCellularAuthMapper> {
  @Override
  public AuthConfigCellularAuthMapper createInstance(Scope scope) {
    return new AuthConfigCellularAuthMapper();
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
    // False here and in hasProvidesSingletonAnnotation means neither the mapper nor a provider of
    // it is cached, so each injection point receives a separate instance.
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
